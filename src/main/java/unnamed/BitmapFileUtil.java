package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

/**
 * Bitmap files: read, write, scale and turn.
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

    /** The file's image format by its header, e.g. "GIF", "JPG", "PNG"; "UNKNOWN" when not an image. */
    public static String getImageType(File file) {
        ImageUtils.ImageType type = ImageUtils.getImageType(file);
        return type == null ? "UNKNOWN" : type.getValue().toUpperCase();
    }

    /** The degrees the picture's EXIF orientation turns it by (0, 90, 180, 270). */
    public static int readRotationDegree(String filePath) {
        return ImageUtils.getRotateDegree(filePath);
    }

    /** The picture decoded at no more than maxWidth x maxHeight; null when it can't be read. */
    @Nullable
    public static Bitmap loadScaledBitmap(String filePath, int maxWidth, int maxHeight) {
        return ImageUtils.getBitmap(filePath, maxWidth, maxHeight);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, float px, float py, boolean recycle) {
        return ImageUtils.rotate(bitmap, degrees, px, py, recycle);
    }

    /** The bitmap scaled down to at most maxPixels pixels (kept as it is when already smaller). */
    @Nullable
    public static Bitmap limitPixels(@Nullable Bitmap bitmap, int maxPixels) {
        return limitPixels(bitmap, maxPixels, false);
    }

    @Nullable
    public static Bitmap limitPixels(@Nullable Bitmap bitmap, int maxPixels, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels <= maxPixels) {
            return bitmap;
        }
        float scale = (float) Math.sqrt((double) maxPixels / pixels);
        return ImageUtils.compressByScale(bitmap, scale, scale, recycle);
    }
}
