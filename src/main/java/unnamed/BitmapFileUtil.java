package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

/**
 * Bitmap files: read and write.
 */
public final class BitmapFileUtil {

    private BitmapFileUtil() {
    }

    /** Null when the file is missing or not an image. */
    @Nullable
    public static Bitmap decode(File file) {
        return ImageUtils.getBitmap(file);
    }

    @Nullable
    public static Bitmap decodeFile(File file) {
        return decode(file);
    }

    /** False for a null or empty bitmap or a failed write; recycle frees the bitmap after writing. */
    public static boolean saveBitmap(@Nullable Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        return ImageUtils.save(bitmap, file, format, recycle);
    }
}
