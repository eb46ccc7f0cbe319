// Stand-in for the GLog library's device helper (com.gxlog.util): a random UUID made once per install and kept in SharedPreferences.
package com.gxlog.util;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {

    public static synchronized String getUUID(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("gxlog_device", Application.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
