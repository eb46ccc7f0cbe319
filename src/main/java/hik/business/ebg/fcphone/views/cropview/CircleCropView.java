/*
 * Covers the view with translucent white except for a circular hole, made by clipping the circle
 * out before filling the drawing rectangle.
 */
package hik.business.ebg.fcphone.views.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import unnamed.DensityUtil;

public class CircleCropView extends View {
    public int inset = 0;

    public CircleCropView(Context context) {
        super(context);
    }

    public CircleCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor sets the 36 dp inset. The others leave it at 0, which makes the
        // circle span the full width.
        inset = DensityUtil.dp2px(getContext(), 36.0f);
    }

    public CircleCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring afterwards keeps the clip from leaking past this draw.
        canvas.save();

        Path path = new Path();
        Rect rect = new Rect();
        getDrawingRect(rect);
        // Halving uses integer division. A 1080 px wide view with a 108 px inset gives r = 432,
        // centred at x 540 and at y equal to half the height minus 108.
        float r = rect.width() / 2 - inset;
        path.addCircle(rect.left + r + inset, (rect.bottom - rect.top) / 2 - inset, r, Path.Direction.CW);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xaaffffff);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(rect, paint);

        canvas.restore();
    }
}
