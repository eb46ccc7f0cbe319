/*
 * Darkens everything outside a rectangular window with a mostly opaque black. The window is
 * recomputed on every draw from the view size and FaceConfig's zoomScale.
 */
package hik.business.ebg.fcphone.views.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FaceConfig;

/**
 * 裁切控件
 */
public class CameraCropView extends View {

    private final Paint maskPaint = new Paint();

    /**
     * 裁切路径
     */
    private Path cropPath;

    /**
     * 裁切矩形
     */
    private RectF cropRect;

    public CameraCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setColor(0xeb000000);
        cropPath = new Path();
    }

    public CameraCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCropView(Context context) {
        // 构造函数
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制
        drawMask(canvas);
    }

    /**
     * 绘制
     */
    private void drawMask(Canvas canvas) {
        float width = this.getWidth();
        float side = Math.min(width, this.getHeight());
        // The window is as wide as the view's shorter side and centred horizontally. Its top is
        // fixed at 300 px and its height is side times zoomScale. For a 1080 by 1920 view and a
        // zoomScale of 0.5 it spans x 0 to 1080 and y 300 to 840.
        float deltaY = side * FaceConfig.getInstance().zoomScale;
        int offsetY = 300;
        float left = (width - side) / 2f;
        cropRect = new RectF(left, offsetY, side + left, deltaY + offsetY);
        cropPath.addRect(cropRect.left, cropRect.top, cropRect.right,
                cropRect.bottom, Path.Direction.CW);
        // Four rectangles cover the areas above, below, left and right of the window, leaving the
        // window itself uncovered.
        canvas.drawRect(0, 0, canvas.getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, canvas.getWidth(),
                canvas.getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left,
                cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, canvas.getWidth(),
                cropRect.bottom, maskPaint);
    }
}
