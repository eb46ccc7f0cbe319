/*
 * Writes an uncaught Java exception to a timestamped .crash file and then ends the process.
 * install remembers the previous default handler and registers this one in its place.
 * uncaughtException saves a report built from the throwable and the device info. It hands off to
 * the previous handler only when the report could not be saved.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "afj";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashDir;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss_SSS", Locale.CHINA);
    private Context context;

    public CrashHandler(Context context){
        this.context = context;
    }

    private String createFileName(){
        Date now = new Date();
        return dateFormat.format(now) + ".crash";
    }
    private boolean saveCrash(Throwable ex) {
        if (ex == null) return false;

        // Until install has run, crashDir is null and nothing is saved.
        if (crashDir == null)
            return false;

        LogEntry entry = LogEntry.create(CrashReportBuilder.build(ex, DeviceInfo3.collectDeviceInfo(context)));
        // crashDir and the file name are joined by plain concatenation, so crashDir needs a
        // trailing separator for the file to land inside it.
        FileUtils2.saveCatchInfo2File(crashDir + createFileName(), entry);

        return true;
    }

    public void install(String crashDir){
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler == null){
            Log.v(TAG,"defaultHandler == null");
        }


        Thread.setDefaultUncaughtExceptionHandler(this);

        this.crashDir = crashDir;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        boolean saved = saveCrash(ex);
        // Delegation happens only when the report was not saved and a previous handler exists. In
        // every other case the process is killed directly.
        if (defaultHandler != null && !saved){
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Log.e(TAG,"uncaughtException exit");
            ex.printStackTrace();
            // 退出程序
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
