/*
 * Installs both the Java crash handler and native crash capture, and both write to
 * AnalyticsPaths.crashPath.
 */
package unnamed;

import android.content.Context;

import hik.common.gx.analytics.crash.NativeCrashCapture;

public class CrashHandlerInstaller {

    public static void install(Context context){
        if (context == null) return;

        new CrashHandler(context).install(AnalyticsPaths.crashPath);

        NativeCrashCapture.enableCrashCapture(true, AnalyticsPaths.crashPath, AppInfo.getBuildId(context));
    }

}
