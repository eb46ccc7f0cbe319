/*
 * Builds one log line attributed to whoever called create(). create() fixes the level and tag,
 * stores the message and time, and takes the caller's class, method and line from the stack.
 * toString() adds the process and thread ids and joins everything into one newline-terminated
 * line.
 */
package unnamed;

import android.os.Process;
import android.util.Log;

public class LogEntry {
    public String time = "";
    public int level = 0;
    public String className = "";
    public String methodName = "";
    public String tag = "";
    public int line;
    public String message = "";

    public static LogEntry create(String msg) {
        LogEntry record = new LogEntry();
        // ERROR (6) is the level that levelName maps to "E".
        record.level = Log.ERROR;
        record.tag = "AndroidRuntimeGA";
        record.message = msg;
        record.time = DateUtils2.currentTime();
        // A fresh Throwable's stack has create() itself at index 0, so index 1 is the calling
        // frame. getLineNumber gives a negative value when no line information is present.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        record.className = stackTraceElement.getClassName();
        record.methodName = stackTraceElement.getMethodName();
        record.line = stackTraceElement.getLineNumber();
        return record;
    }

    /**
     * Levels not listed, such as DEBUG and ASSERT, fall back to "D".
     */
    private String levelName(int level) {
        String levelName = "D";
        switch (level) {
            case Log.ERROR:
                levelName = "E";
                break;
            case Log.VERBOSE:
                levelName = "V";
                break;
            case Log.WARN:
                levelName = "W";
                break;
            case Log.INFO:
                levelName = "I";
                break;
            default:
                break;
        }
        return levelName;
    }

    @Override
    public String toString() {
        return new StringBuilder(time)
                .append(' ').append(Process.myPid())
                .append("-").append(Process.myTid())
                .append('/').append(className)
                .append(' ').append(levelName(level))
                .append('/').append("L(").append(line).append(")")
                .append('/').append(methodName)
                .append('/').append(tag)
                .append(':').append(message)
                .append("\n")
                .toString();
    }
}
