package unnamed;

import android.graphics.drawable.Drawable;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * App facts shown in notifications.
 */
public final class AppInfo2 {

    /**
     * The app's label, the title of the keep-alive notification that goes with the app icon.
     */
    public static String getAppName() {
        return AppUtils.getAppName();
    }

    /**
     * The app's common (display) name, used as the "shared from" text of a share.
     */
    public static String getCommonName() {
        return AppUtils.getAppName();
    }

    /** The app's loading indicator: a spinning circle. */
    public static Drawable getLoadingDrawable() {
        CircularProgressDrawable drawable = new CircularProgressDrawable(Utils.getApp());
        drawable.setColorSchemeColors(0xFFFFFFFF);
        drawable.start();
        return drawable;
    }
}
