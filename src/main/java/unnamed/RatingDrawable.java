/*
 * Builds the three-layer star drawable for a rating bar: a tiled background, a secondary-progress
 * layer and a progress layer. The layers carry the platform's background, secondaryProgress and
 * progress ids so a progress bar can find them. Each star is a TiledDrawable tinted from a theme
 * attribute through ThemeUtil, or with a fixed color. Both progress layers sit inside left-gravity
 * horizontal ClipDrawables, so their level reveals stars from the left. getStarLayer unwraps the
 * layers by id for the aspect-ratio and alpha helpers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import me.zhanghai.android.materialratingbar.R;

public class RatingDrawable extends LayerDrawable {

  public RatingDrawable(Context context, boolean isIndicator) {
    // In indicator mode, the background uses mrb_star_icon tinted colorControlHighlight, and the
    // secondary layer is the same icon tinted transparent, so secondary progress shows nothing.
    // Otherwise, the background and secondary layers use mrb_star_border_icon, in
    // colorControlNormal and colorControlActivated. The progress layer is mrb_star_icon in
    // colorControlActivated in both modes.
    super(new Drawable[]{
        createAttrTintedStar(isIndicator ? R.drawable.mrb_star_icon_black_36dp : R.drawable
                .mrb_star_border_icon_black_36dp,
            isIndicator ? R.attr.colorControlHighlight : R.attr.colorControlNormal, context),
        isIndicator ? createClippedStar(R.drawable.mrb_star_icon_black_36dp, Color.TRANSPARENT, context)
            : createClippedTintedStar(R.drawable.mrb_star_border_icon_black_36dp, R.attr
                    .colorControlActivated,
                context),
        createClippedTintedStar(R.drawable.mrb_star_icon_black_36dp, R.attr.colorControlActivated, context)
    });
    // Indices 0, 1 and 2 follow the array order above, and getStarLayer relies on these ids to
    // find and unwrap each layer.
    setId(0, android.R.id.background);
    setId(1, android.R.id.secondaryProgress);
    setId(2, android.R.id.progress);
  }

  private static Drawable createTintedStar(@DrawableRes int drawableResId, @ColorInt int
      tintColor,
                                           Context context) {
    Drawable star =
        AppCompatResources.getDrawable(context, drawableResId);
    TiledDrawable star1 = new TiledDrawable(star);
    // Switches the TiledDrawable to a mutated copy of the icon, so the tint set next stays on this
    // star and does not reach other drawables loaded from the same resource.
    star1.mutate();
    star1.setTint(tintColor);
    return star1;
  }

  private static Drawable createAttrTintedStar(@DrawableRes int drawableResId, @AttrRes int
      tintColorAttrResId,
                                               Context context) {
    return createTintedStar(drawableResId, ThemeUtil.resolveThemeColor
        (tintColorAttrResId, context), context);
  }

  private static Drawable createClippedStar(@DrawableRes int drawableResId, @ColorInt int
      tintColor, Context context) {
    // A horizontal, left-gravity ClipDrawable shows a share of its width equal to level/10000,
    // counted from the left. For example, level 5000 over five tiled stars shows two and a half.
    return new ClipDrawable(createTintedStar(drawableResId, tintColor,
        context), Gravity.LEFT, ClipDrawable
        .HORIZONTAL);
  }

  private static Drawable createClippedTintedStar(@DrawableRes int drawableResId, @AttrRes int
      tintColorAttrResId,
                                                  Context context) {
    return new ClipDrawable(createAttrTintedStar(drawableResId, tintColorAttrResId, context),
        Gravity.LEFT, ClipDrawable.HORIZONTAL);
  }

  public float getAspectRatio() {
    Drawable drawable = getStarLayer(android.R.id.progress).getWrappedDrawable();
    // Uses the raw icon inside the progress layer, so the ratio is that of one star; an icon 48
    // wide and 24 high gives 2.0. A zero intrinsic height gives Infinity, or NaN if the width is
    // zero too.
    return (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
  }

  public void applyAlpha(int alpha) {
    // Alpha goes to the inner TiledDrawables rather than the clip wrappers, so
    // TiledDrawable.drawContent applies it to the icon at each draw.
    getStarLayer(android.R.id.background).setAlpha(alpha);
    getStarLayer(android.R.id.secondaryProgress).setAlpha(alpha);
    getStarLayer(android.R.id.progress).setAlpha(alpha);
  }

  /**
   * The background layer is the TiledDrawable itself. Both progress layers wrap one in a
   * ClipDrawable. Any other id throws.
   */
  @SuppressLint("NewApi")
  private TiledDrawable getStarLayer(int id) {
    // The casts hold only while the constructor's layer layout is kept. Putting another drawable
    // type at one of these ids makes them throw ClassCastException.
    Drawable layer = findDrawableByLayerId(id);
    if (id == android.R.id.background) {
      return (TiledDrawable) layer;
    } else if (id == android.R.id.secondaryProgress || id == android.R.id.progress) {
      return (TiledDrawable) ((ClipDrawable) layer).getDrawable();
    } else {
      throw new RuntimeException();
    }
  }
}
