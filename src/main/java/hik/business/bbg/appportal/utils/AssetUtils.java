package hik.business.bbg.appportal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AssetUtils {

    /** The installed version name, "" if it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
