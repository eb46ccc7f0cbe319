/*
 * Configures the GLog logger for the running framework application and picks a directory for crash
 * logs.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.gxlog.GLog;

import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.io.File;

public class LogHelper {

    /**
     * 初始化 GLog
     *
     * @param path         日志文件地址
     * @param level        记录等级
     * @param write        是否写入文件
     * @param enableConsole 是否开启控制台日志
     */
    public static void initLogger(String path, int level, boolean write, boolean enableConsole) {

        HiFrameworkApplication application = HiFrameworkApplication.getInstance();

        GLog.getInstance().init(application, path);
        GLog.getInstance().setLogLevel(level);
        GLog.getInstance().enableConsoleLogger(enableConsole);
        GLog.getInstance().initWriteLogger(null, write);

    }

    /**
     * 获取崩溃日志存放目录
     */
    @NonNull
    public static String getCrashDir() {
        HiFrameworkApplication application = HiFrameworkApplication.getInstance();
        File dir = application.getExternalFilesDir("crash");
        // Prefers the app's external "crash" directory. If getExternalFilesDir returns null, the
        // path is built under internal files instead; that directory is not created here.
        return dir != null ? dir.getAbsolutePath() : application.getFilesDir().getAbsolutePath() + "/crash";
    }
}
