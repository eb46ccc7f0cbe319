package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;

/**
 * Status bar styling. "Light" means a light bar with dark icons, "dark" a dark bar with light
 * icons; "translucent" lays the content out under a transparent bar.
 */
public class StatusBarHelper {

    public static void setTranslucent(@NonNull Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }

    public static boolean isTranslucent(@NonNull Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static boolean isImmersive(@NonNull Activity activity) {
        return isTranslucent(activity);
    }

    public static void setLightStatusBar(@NonNull Activity activity) {
        BarUtils.setStatusBarLightMode(activity, true);
    }

    public static void setLightMode(@NonNull Activity activity) {
        setLightStatusBar(activity);
    }

    public static void setDarkStatusBar(@NonNull Activity activity) {
        BarUtils.setStatusBarLightMode(activity, false);
    }

    public static void setDarkMode(@NonNull Activity activity) {
        setDarkStatusBar(activity);
    }

    /**
     * Colours the bar without changing the layout.
     */
    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setColor(@NonNull Activity activity, @ColorInt int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * The style of the plain pages: a white bar with dark icons.
     */
    public static void apply(@NonNull Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setLightStatusBar(activity);
    }

    public static void applyStatusBar(@NonNull Activity activity) {
        apply(activity);
    }

    public static void setStatusBar(@NonNull Activity activity) {
        apply(activity);
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        return BarUtils.getStatusBarHeight();
    }
}
