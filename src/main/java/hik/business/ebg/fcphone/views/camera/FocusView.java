/*
 * Draws a square focus frame one third of the screen width wide, outlined in white, with a short
 * tick pointing inward from the middle of each side. The size is fixed in the constructor, while
 * the drawing geometry is computed in onMeasure, which therefore must run before onDraw.
 */
package hik.business.ebg.fcphone.views.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * 画笔：焦点框
 */
public class FocusView extends View {
    private int focusSize;

    private int halfSide;

    private int centerX;

    private int centerY;

    private final int defaultValue = -1;

    private final Paint paint;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int screenWidth = ScreenUtils.getScreenWidth();
        focusSize = screenWidth / 3;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4.0f);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = (int) (focusSize / 2.0);
        centerY = (int) (focusSize / 2.0);
        // Insetting by 2 px, half of the 4 px stroke, keeps the outline inside the view. On a 1080
        // px wide screen focusSize is 360, the centre is 180 and the square spans 2 to 358.
        halfSide = (int) (focusSize / 2.0) - 2;

        setMeasuredDimension(focusSize, focusSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each tick below starts on the outline and runs a tenth of focusSize inward, so it is 36
        // px long when focusSize is 360.
        super.onDraw(canvas);
        // 中央矩形
        canvas.drawRect(centerX - halfSide, centerY - halfSide, centerX + halfSide, centerY + halfSide, paint);
        // 上下左右四个边
        canvas.drawLine(2, getHeight() / 2, focusSize / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - focusSize / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, focusSize / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - focusSize / 10, paint);
    }
}
