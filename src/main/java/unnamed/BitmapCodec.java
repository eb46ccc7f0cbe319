package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Bitmap encoding and drawable tinting.
 */
public final class BitmapCodec {

    private BitmapCodec() {
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        return ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    public static void tint(Drawable drawable, @ColorInt int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
