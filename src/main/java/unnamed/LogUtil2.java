/*
 * Writes debug messages to the Android log under a tag naming the code that called debug, and
 * logLevel can silence them. The other file and size settings sit alongside as static fields.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil2 {

    private static boolean fileLogEnabled;
    private static boolean consoleLogEnabled;
    private static String logDir = Environment.getExternalStorageDirectory().getPath()+File.separator+"LogUitlReport";
    private static String logPath = logDir;
    private static String tag = "";
    private static String prefix="";
    private static int maxFileSize = 300;
    private static int trimSize = maxFileSize/5;
    protected static int logLevel = Log.VERBOSE;
    private static int maxBackups = 7;
    private static boolean verbose = false;
    public static void debug(String msg){
        // Log levels rise from VERBOSE to ERROR, so debug output is dropped once logLevel is set
        // above DEBUG; the default VERBOSE lets it through.
        if (Log.DEBUG < logLevel) return;
        Log.d(getCallerTag(), msg);
    }

    // tag built from the file, line and method of the logging call site
    protected static String getCallerTag() {
        // Frame 0 is getCallerTag and frame 1 is debug, so frame 2 is debug's caller; calling
        // getCallerTag from any other depth names the wrong frame.
        final StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")." + caller.getMethodName() + "(): ";
    }

}
