/*
 * Wraps the private "ctphone" SharedPreferences file, which holds two flags. The cloud-talk flag
 * defaults to false and is checked by CloudTalkManager.enableCloudTalk; the first-launch flag
 * defaults to true. Setters use apply, so the disk write is queued while the in-memory value
 * changes at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;

public class CloudTalkPrefs {

    public CloudTalkPrefs() {
        prefs = HiFrameworkApplication.getInstance().getSharedPreferences(
            "ctphone", Context.MODE_PRIVATE
        );
    }

    public boolean getCloudTalkEnabled() {
        return prefs.getBoolean("enable_cloud_talk", false);
    }

    public void setCloudTalkEnabled(boolean enabled) {
        prefs.edit().putBoolean("enable_cloud_talk", enabled).apply();
    }

    public boolean getFirstLaunch() {
        return prefs.getBoolean("is_first_launch", true);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        prefs.edit().putBoolean("is_first_launch", isFirstLaunch).apply();
    }

    private final SharedPreferences prefs;
}
