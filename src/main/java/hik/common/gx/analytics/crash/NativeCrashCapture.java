/*
 * Loads both native libraries when the class is first initialized. enableCrashCapture passes its
 * settings to the native side only when path and URL are both non-empty and directory creation
 * reports success.
 */
package hik.common.gx.analytics.crash;

import unnamed.FileUtil;
import unnamed.StringUtil;

public class NativeCrashCapture {

    static {
        System.loadLibrary("breakpad_client");
        System.loadLibrary("native-crash");
    }

    public static void enableCrashCapture(boolean enable, String path, String uploadUrl) {
        if (StringUtil.isEmpty(uploadUrl) || StringUtil.isEmpty(path)) {
            return;
        }

        boolean isCreateDirSuccess = FileUtil.createDir(path);

        if (isCreateDirSuccess) {
            openNativeCrush(enable, path, uploadUrl);
        }
    }

    public native static boolean openNativeCrush(boolean enable, String path, String uploadUrl);
}
