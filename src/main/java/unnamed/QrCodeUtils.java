/*
 * Renders text as a square QR code bitmap with ZXing and can draw a logo in the centre. The public
 * methods form a chain that fills in defaults (black modules, white background, no logo) down to
 * createQrCodeWithLogo. That method encodes with the shared HINTS, paints one pixel per matrix
 * cell and passes the bitmap to overlayLogo.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        // UTF-8 lets non-ASCII content encode, level L gives the lowest error correction and so
        // the fewest modules, and margin 0 removes the quiet zone so the code fills the bitmap.
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    public static Bitmap createQrCode(String content, int codeSize) {
        return createColoredQrCode(content, codeSize, Color.BLACK);
    }

    public static Bitmap createColoredQrCode(String content, int codeSize, @ColorInt int color) {
        return createQrCodeSized(content, codeSize, color, Color.WHITE);
    }

    public static Bitmap createQrCodeSized(String content, int codeSize, int color, int backgroundColor) {
        return createQrCodeWithLogo(content, codeSize, color, backgroundColor, null);
    }

    public static Bitmap createQrCodeWithLogo(String content, int codeSize, int color, int backgroundColor, Bitmap logo) {
        try {
            BitMatrix matrix = new MultiFormatWriter()
                    .encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, HINTS);
            // Pixels are row-major: with codeSize 200, the cell at x 3, y 2 lands at index 2 * 200
            // + 3 = 403.
            int[] pixels = new int[codeSize * codeSize];
            for (int y = 0; y < codeSize; y++) {
                for (int x = 0; x < codeSize; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * codeSize + x] = color;
                    } else {
                        pixels[y * codeSize + x] = backgroundColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(codeSize, codeSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, codeSize, 0, 0, codeSize, codeSize);

            return overlayLogo(bitmap, logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Returns null when encoding throws WriterException, so callers must check the result.
        return null;
    }

    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        // Without a logo the QR bitmap is returned unchanged. If drawing the logo throws, null is
        // returned instead of the plain code.
        if (bitmap == null || logo == null) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // The logo is scaled to a fifth of the code's width
        float scaleWidth = 1.0f * bitmapWidth / 5 / logoWidth;

        Bitmap mergedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(mergedBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre keeps the centred logo centred while it shrinks. A
            // 500-pixel code and a 200-pixel logo give 500 / 5 / 200 = 0.5, so the logo is drawn
            // 100 pixels wide. The same factor applies to height, which keeps the logo's aspect
            // ratio.
            canvas.scale(scaleWidth, scaleWidth, bitmapWidth / 2f, bitmapHeight / 2f);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2f, (bitmapHeight - logoHeight) / 2f, null);
        } catch (Exception e) {
            e.printStackTrace();
            mergedBitmap = null;
        }

        return mergedBitmap;
    }
}
