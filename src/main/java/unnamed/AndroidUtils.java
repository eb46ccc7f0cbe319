/*
 * Static Android helpers that post work to the main thread, queue it on AsyncTask's shared serial
 * executor, read a manifest meta-data entry as a string and check whether a package is installed.
 * Both lookup methods catch NameNotFoundException and fall back to an empty string or false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AndroidUtils {

    /**
     * 在主线程中执行 {@link Runnable}
     *
     * @param runnable {@link Runnable}
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        // A new Handler bound to the main looper is created per call, and the runnable runs later
        // even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 串行执行 {@link Runnable}
     *
     * @param runnable {@link Runnable}
     */
    public static void executeSerial(@NonNull Runnable runnable) {
        // SERIAL_EXECUTOR is process-wide, so these runnables queue behind any other serial
        // AsyncTask work and run one at a time in submission order.
        AsyncTask.SERIAL_EXECUTOR.execute(runnable);
    }

    /**
     * 获取 Manifest 中 meta-data 中配置的字符串
     *
     * @param context 上下文
     * @param name    meta-data name
     * @return String
     */
    @NonNull
    public static String getMetaDataString(Context context, String name) {
        // A null context or name returns an empty string, as do a missing metaData bundle and a
        // missing key.
        if (context == null || name == null) {
            return "";
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                Object value = appInfo.metaData.get(name);
                if (null != value) {
                    // Non-string values are converted to their string form, so an integer entry of
                    // 100 returns "100".
                    if (value instanceof String) {//String类型
                        return (String) value;
                    } else if (value instanceof Integer) {//Integer类型
                        return String.valueOf(value);
                    } else {
                        return value.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断应用是否安装
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the
            // usual path to false.
            return null != manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
