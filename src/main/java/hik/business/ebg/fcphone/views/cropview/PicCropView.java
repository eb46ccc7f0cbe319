package hik.business.ebg.fcphone.views.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片裁剪控件：居中显示图片，中间的正方形为裁剪区域；可旋转、复原，输出裁剪区域内的图片
 */
public class PicCropView extends View {
    private final Paint maskPaint = new Paint();
    private Uri uri;
    private Bitmap source;
    private int degrees;

    public PicCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
    }

    public PicCropView load(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PicCropView build() {
        return this;
    }

    /** Decodes the image (content:// or file:// Uri, or a plain path) and shows it. */
    public void start(Activity activity) {
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : activity.getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        reset();
    }

    public void rotate() {
        degrees = (degrees + 90) % 360;
        invalidate();
    }

    public void reset() {
        degrees = 0;
        invalidate();
    }

    private Bitmap rotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The centre square of the rotated image; null when no image was loaded. */
    public Bitmap getOutput() {
        if (source == null) return null;
        Bitmap image = rotated();
        int side = Math.min(image.getWidth(), image.getHeight());
        return Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getWidth() == 0) return;
        Bitmap image = rotated();
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(image, null, new Rect(left, top, left + w, top + h), null);
        int side = Math.min(w, h), x = (getWidth() - side) / 2, y = (getHeight() - side) / 2;
        canvas.drawRect(0, 0, getWidth(), y, maskPaint);
        canvas.drawRect(0, y + side, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, y, x, y + side, maskPaint);
        canvas.drawRect(x + side, y, getWidth(), y + side, maskPaint);
    }
}
