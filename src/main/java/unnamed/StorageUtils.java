package unnamed;

import android.os.Environment;

/**
 * Storage locations.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The root of the shared external storage. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
