package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import hik.business.bbg.hipublic.other.Navigator;

/**
 * Battery optimisation: whether the app is exempt, and the system screens that change it.
 */
public final class BatteryOptimizeHelper {

    private BatteryOptimizeHelper() {
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system's battery optimisation list; false when the device has no such screen. */
    public static boolean openBackgroundRunSettings(Activity activity) {
        return Navigator.startIfResolvable(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /** Asks the user to exempt this app (needs REQUEST_IGNORE_BATTERY_OPTIMIZATIONS in the manifest). */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        Navigator.startIfResolvable(activity, intent);
    }
}
