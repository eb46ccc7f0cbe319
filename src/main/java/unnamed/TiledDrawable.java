/*
 * Draws a wrapped drawable repeated across its bounds, scaled so that one copy fills the height.
 * By default it lays copies edge to edge until the width is covered; after setTileCount it centers
 * exactly that many copies in equal slots. Alpha, color filter and tint come from the base class
 * and are pushed onto the wrapped drawable at each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TiledDrawable extends TintableDrawableBase {
    private Drawable drawable;

    public TiledDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getWrappedDrawable() {
        return drawable;
    }

    /**
     * A negative value means tile edge to edge, and zero or more means that many centered copies.
     * Zero draws nothing, because the loop runs no times.
     */
    private int tileCount = -1;

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
        invalidateSelf();
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // Replaces the wrapped drawable with its mutated copy, so the per-draw alpha and filter
        // changes stay private. It returns this, not a new object.
        drawable = drawable.mutate();
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas, int width, int height) {
        // The wrapped drawable is shared by every tile, so alpha and filter are set once before
        // the loop. A null effective filter leaves whatever filter the wrapped drawable already
        // had.
        drawable.setAlpha(alpha);
        ColorFilter effectiveColorFilter = getEffectiveColorFilter();
        if (effectiveColorFilter != null) {
            drawable.setColorFilter(effectiveColorFilter);
        }

        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Worked example: height 72 with an intrinsic size of 36 gives scale 2, and width 360
        // becomes scaledWidth 180. The default mode then draws five tiles at 0, 36, 72, 108 and
        // 144. With tileCount 3, tileWidth is 60, the centers are 30, 90 and 150, and the first
        // bounds run from 12 to 48.
        float scale = height / (float) intrinsicHeight;
        canvas.scale(scale, scale);
        float scaledWidth = width / scale;
        if (tileCount < 0) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            for (int left = 0; left < scaledWidth; left += intrinsicWidth) {
                drawable.setBounds(left, 0, left + intrinsicWidth, intrinsicHeight);
                drawable.draw(canvas);
            }
        } else {
            float tileWidth = scaledWidth / tileCount;
            for (int i = 0; i < tileCount; ++i) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                float center = tileWidth * (i + 0.5f);
                float half = intrinsicWidth / 2f;
                drawable.setBounds(Math.round(center - half), 0, Math.round(center + half),
                        intrinsicHeight);
                drawable.draw(canvas);
            }
        }
    }
}
