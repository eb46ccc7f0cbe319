/*
 * Forwards to android.util.Log at info, error, debug and warn levels only while
 * AppConfig.logEnabled is true. Each tag gets a prefix, so tag AssetUtils logs as
 * tlnpush-AssetUtils.
 */
package unnamed;

import android.util.Log;

/**
 * TAG的内容为 tlnpush-[className]，可自定义
 */
public class TlnpushLogger {
    public static void info(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.i("tlnpush-" + tag, msg);
        }
    }
    public static void error(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.e("tlnpush-" + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.d("tlnpush-" + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (AppConfig.logEnabled) {
            Log.w("tlnpush-" + tag, msg);
        }
    }
}
