/*
 * Static logging front end. When debugEnabled is true, each call goes to HiFrameworkLog with a tag
 * naming the caller's file, line and method. Otherwise it goes to GLog with the fixed tag
 * "getLogTag".
 */
package unnamed;

import com.gxlog.GLog;

import hik.common.hi.framework.module.utils.HiFrameworkLog;

public class AppLog {

    /**
     * Read on every call, so changing it switches both the logger and the tag format at once.
     */
    public static boolean debugEnabled;

    public static void debug(String msg) {
        if (debugEnabled) {
            HiFrameworkLog.d(getLogTag(), msg);
        } else {
            GLog.d(getLogTag(), msg);
        }
    }

    public static void warn(String msg) {
        if (debugEnabled) {
            HiFrameworkLog.w(getLogTag(), msg);
        } else {
            GLog.w(getLogTag(), msg);
        }
    }

    public static void error(String msg) {
        if (debugEnabled) {
            HiFrameworkLog.e(getLogTag(), msg);
        } else {
            GLog.e(getLogTag(), msg);
        }
    }

    private static String getLogTag() {
        // Depth 3 assumes the stack buildTag, getLogTag, debug/warn/error, caller; reaching
        // getLogTag by any other path names a different frame.
        return buildTag("getLogTag", 3);
    }

    private static String buildTag(String tag, int depth) {
        if (debugEnabled) {
            StackTraceElement stackTraceElement;
            stackTraceElement = new Throwable().fillInStackTrace().getStackTrace()[depth];
            return "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")."
                    + stackTraceElement.getMethodName() + "(): ";
        }

        return tag;
    }
}
