/*
 * Supplies the shared state for drawables that paint through drawContent: alpha, an explicit color
 * filter, and a tint list with a mode that becomes a PorterDuff filter for the current state.
 * draw() skips empty bounds and hands subclasses a canvas moved to the bounds' top-left, so
 * drawContent works from 0 to width and height. An explicit color filter takes precedence over the
 * tint filter. The constant state returns this same instance instead of a copy.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.drawable.TintAwareDrawable;

public abstract class TintableDrawableBase extends Drawable implements TintAwareDrawable {
  protected int alpha = 255;

  @Override
  public int getAlpha() {
    return alpha;
  }

  @Override
  public void setAlpha(int alpha) {
    // Invalidates only on a real change, so setting the same alpha again causes no redraw.
    if (this.alpha != alpha) {
      this.alpha = alpha;
      invalidateSelf();
    }
  }

  protected ColorFilter colorFilter;

  @Override
  public ColorFilter getColorFilter() {
    return colorFilter;
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    this.colorFilter = colorFilter;
    invalidateSelf();
  }

  protected ColorStateList tintList;
  /**
   * SRC_IN by default, so the tint color replaces the drawn colors while keeping their alpha.
   */
  protected PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
  protected PorterDuffColorFilter tintColorFilter;

  @Override
  public void setTint(@ColorInt int tintColor) {
    setTintList(ColorStateList.valueOf(tintColor));
  }

  @Override
  public void setTintList(@Nullable ColorStateList tint) {
    tintList = tint;
    // updateTintFilter reports whether the filter may have changed, and a redraw is requested only
    // then.
    if (updateTintFilter()) {
      invalidateSelf();
    }
  }

  @Override
  public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
    this.tintMode = tintMode;
    if (updateTintFilter()) {
      invalidateSelf();
    }
  }

  @Override
  public boolean isStateful() {
    // Stateful only for a tint list whose color varies by state, which is what makes the framework
    // call onStateChange.
    return tintList != null && tintList.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    return updateTintFilter();
  }

  private boolean updateTintFilter() {
    boolean changed;
    // With both a list and a mode set, a new filter is built from the color for the current state,
    // falling back to transparent, and it counts as changed even when the color is the same.
    // Otherwise the filter is cleared, and that counts as a change only if one existed.
    if (tintList != null && tintMode != null) {
      changed = true;
      int color = tintList.getColorForState(getState(), Color.TRANSPARENT);
      tintColorFilter = new PorterDuffColorFilter(color, tintMode);
    } else {
      changed = tintColorFilter != null;
      tintColorFilter = null;
    }
    return changed;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    if (bounds.width() == 0 || bounds.height() == 0) {
      return;
    }
    // Saving and restoring keeps the translation, and any scaling that drawContent adds, off the
    // caller's canvas.
    int count = canvas.save();
    canvas.translate(bounds.left, bounds.top);
    drawContent(canvas, bounds.width(), bounds.height());
    canvas.restoreToCount(count);
  }

  protected ColorFilter getEffectiveColorFilter() {
    return colorFilter != null ? colorFilter : tintColorFilter;
  }

  protected abstract void drawContent(Canvas canvas, int width, int height);

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  class DrawableConstantState extends ConstantState {
    private DrawableConstantState() {
    }

    @NonNull
    @Override
    public Drawable newDrawable() {
      // Returns this very instance, so drawables obtained from the constant state share all state
      // with it. getChangingConfigurations reports 0.
      return TintableDrawableBase.this;
    }

    @Override
    public int getChangingConfigurations() {
      return 0;
    }
  }

  private DrawableConstantState constantState = new DrawableConstantState();

  @Override
  public ConstantState getConstantState() {
    return constantState;
  }
}
