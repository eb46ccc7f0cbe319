package unnamed;

import com.blankj.utilcode.util.AppUtils;

/**
 * App facts shown in notifications.
 */
public final class AppInfo2 {

    /**
     * The app's label, the title of the keep-alive notification that goes with the app icon.
     */
    public static String getAppIcon() {
        return AppUtils.getAppName();
    }
}
