// Stand-in for the in-house module framework's storage helper (not available); written from its callers.
package hik.common.hi.framework.module.utils;

import android.content.Context;

import java.io.File;

public final class SdCardUtils {
    private SdCardUtils() {
    }

    /** The app's private directory on external storage, or its internal files directory when there is none. */
    public static String getSdCardPrivateDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
