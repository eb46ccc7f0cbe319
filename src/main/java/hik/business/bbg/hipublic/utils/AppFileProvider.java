package hik.business.bbg.hipublic.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (authority "&lt;package&gt;.fileprovider", declared in the manifest), plus
 * the directory that camera pictures are written to.
 */
public class AppFileProvider extends FileProvider {

    @NonNull
    public static String getAuthority(@NonNull Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * The app's external pictures directory, created if needed; null when storage is unavailable.
     */
    @Nullable
    public static String getImageDir(@NonNull Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    @Nullable
    public static String getPictureDirectory(@NonNull Context context) {
        return getImageDir(context);
    }

    /**
     * Content uri of a file of this name in the pictures directory; null when storage is unavailable.
     */
    @Nullable
    public static Uri getUri(@NonNull Context context, @NonNull String fileName) {
        String dir = getImageDir(context);
        return dir == null ? null : getUriForFile(context, getAuthority(context), new File(dir, fileName));
    }
}
