// Stand-in for the in-house GLog logging library (com.gxlog): android.util.Log output, optionally appended to a file.
package com.gxlog;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GLog {

    private static final GLog INSTANCE = new GLog();

    private String logDir;
    private int logLevel;
    private boolean console = true;
    private File logFile;

    public static GLog getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String path) {
        logDir = path;
    }

    /** Messages below this android.util.Log priority are dropped; 0 keeps all. */
    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void enableConsoleLogger(boolean enable) {
        console = enable;
    }

    /** With write on, lines are appended to fileName (default glog.txt) in the init path. */
    public void initWriteLogger(String fileName, boolean write) {
        logFile = write && logDir != null ? new File(logDir, fileName != null ? fileName : "glog.txt") : null;
    }

    public static void d(String tag, String msg) {
        INSTANCE.log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        INSTANCE.log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        INSTANCE.log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        INSTANCE.log(Log.ERROR, tag, msg);
    }

    private void log(int priority, String tag, String msg) {
        if (priority < logLevel) {
            return;
        }
        // Log.println refuses a null message; callers pass e.getMessage().
        String text = String.valueOf(msg);
        if (console) {
            Log.println(priority, tag, text);
        }
        File file = logFile;
        if (file != null) {
            synchronized (this) {
                file.getParentFile().mkdirs();
                try (FileWriter out = new FileWriter(file, true)) {
                    out.write(System.currentTimeMillis() + " " + "VDIWE".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
                } catch (IOException ignored) {
                    // a log line that can't be written is dropped
                }
            }
        }
    }
}
