package hik.business.bbg.appportal.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * The portal's log: lines at or above the set level go to logcat and, when saving is on, to a
 * daily file.
 */
public class LogUtil {

    private static final String TAG = "appportal";

    private static int sLevel = Log.VERBOSE;
    private static boolean sSaveLocal = false;
    private static File sDir;

    /**
     * @param level    lowest android.util.Log priority that is written
     * @param saveLocal whether lines are also appended to a file per day
     * @param keepDays files older than this many days are deleted
     * @param dir      folder for the files; null means the app's cache folder
     */
    public static void setSaveLocal(int level, boolean saveLocal, int keepDays, String dir) {
        sLevel = level;
        sSaveLocal = saveLocal;
        if (!saveLocal) {
            return;
        }
        sDir = dir != null ? new File(dir)
                : new File(HiFrameworkApplication.getInstance().getCacheDir(), "appportal_log");
        sDir.mkdirs();
        File[] files = sDir.listFiles();
        long oldest = System.currentTimeMillis() - keepDays * 24L * 3600 * 1000;
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (priority < sLevel) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (sSaveLocal && sDir != null) {
            Date now = new Date();
            File file = new File(sDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
            try (FileWriter w = new FileWriter(file, true)) {
                w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
