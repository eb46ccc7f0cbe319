// Stand-in for the in-house module framework's log (not available); written from its callers.
package hik.common.hi.framework.module.utils;

import android.util.Log;

public final class HiFrameworkLog {
    private static volatile boolean toConsole;

    private HiFrameworkLog() {
    }

    public static void enableLog2Console(boolean enable) {
        toConsole = enable;
    }

    public static void d(String tag, String msg) {
        if (toConsole) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (toConsole) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (toConsole) Log.e(tag, String.valueOf(msg));
    }
}
