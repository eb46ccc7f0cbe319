/*
 * Fills its bounds with white and cuts a row of 24 semicircular notches into the bottom edge. The
 * path is rebuilt from the current bounds on every draw. The stored alpha and color filter are
 * applied to the paint each time, and setting either one triggers a redraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZigzagDrawable extends Drawable {
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private ColorFilter colorFilter;
    private RectF arcRect = new RectF();

    @Override
    public void draw(@NonNull Canvas canvas) {

        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        // Cleared each time, because the outline depends on the bounds at draw time.
        path.reset();
        // Coordinates start at the canvas origin rather than at bounds.left and bounds.top.
        path.moveTo(0, 0);
        path.lineTo(0, height);
        // The width is split into 25 arc widths, but only 24 arcs are drawn. For a width of 250,
        // arcWidth is 10 and the radius is 5. The arcs cover x = 5 to 245, leaving a flat 5-pixel
        // stretch at each end.
        final float arcWidth = 1f * width / 25 ;
        final float arcRadius = arcWidth / 2f;
        path.lineTo(arcRadius, height);
        for (int i = 0; i < 24; i++) {
            arcRect.left = arcWidth * i + arcRadius;
            arcRect.right = arcRect.left + arcWidth;
            // Each arc's oval is centered on the bottom edge, from height - radius to height +
            // radius.
            arcRect.top = height - arcRadius;
            arcRect.bottom = arcRect.top + arcWidth;
            // Starting at -180° and sweeping 180° goes from the arc's left point up over the top
            // to its right point. Each semicircle therefore rises into the fill, and with
            // forceMoveTo false the arcs join the path with straight lines.
            path.arcTo(arcRect, -180, 180, false);
        }
        path.lineTo(width, height);
        path.lineTo(width, 0);
        path.close();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setColorFilter(colorFilter);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int widgetAlpha) {
        // Redraws only when the value actually changes.
        if (widgetAlpha != alpha) {
            alpha = widgetAlpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the alpha can be below 255 and the notches leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
