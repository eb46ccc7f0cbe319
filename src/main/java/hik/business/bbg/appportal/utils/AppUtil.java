package hik.business.bbg.appportal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hik.business.bbg.appportal.login.LoginActivity;

public class AppUtil {

    public static final int NONE_NET = 0;
    public static final int WIFI_NET = 1;
    public static final int MOBILE_NET = 2;

    /** NONE_NET without a connected network, else WIFI_NET or MOBILE_NET. */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE_NET;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI_NET : MOBILE_NET;
    }

    /** The installed version code, 0 if it cannot be read. */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** A version in the store newer than the installed one. */
    public static boolean isNeedUpdate(Context context, int storeVersion) {
        return storeVersion > getAppVersion(context);
    }

    /** The installed version is below the lowest version the platform accepts. */
    public static boolean isNeedCompulsoryUpdate(Context context, int minVersion) {
        return minVersion > getAppVersion(context);
    }

    /** The store version is the one the user chose to ignore. */
    public static boolean isIgnoreUpdate(int storeVersion, int ignoreVersion) {
        return storeVersion == ignoreVersion;
    }

    /** Drops the auto-login ticket and opens the login screen. */
    public static void clearTickAndGotoLoginActivity(Context context) {
        SharedPreferencesUtil.putValue(context, "AUTO_LOGIN_TICKET", "");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
