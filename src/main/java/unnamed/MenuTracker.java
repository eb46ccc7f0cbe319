package unnamed;

import android.util.Log;

/**
 * Remembers whether the user's menus include the announcement banner (its permission code, or
 * null when absent).
 */
public class MenuTracker {

    private static volatile String sBannerCode;

    public static void track(String bannerPermissionCode) {
        sBannerCode = bannerPermissionCode;
        Log.d("MenuTracker", "banner permission: " + bannerPermissionCode);
    }
}
