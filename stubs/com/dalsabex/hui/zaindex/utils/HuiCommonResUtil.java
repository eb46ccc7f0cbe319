// Stand-in for the HUI A-Z index library's drawable/colour helpers (in-house, not available); written from its callers.
package com.dalsabex.hui.zaindex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class HuiCommonResUtil {

    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    /** Colours for the normal, pressed, selected and disabled states. */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int disabled) {
        return new ColorStateList(new int[][]{DISABLED, PRESSED, SELECTED, NORMAL},
                new int[]{disabled, pressed, selected, normal});
    }

    /** Drawables for the normal, pressed, selected and disabled states. */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable selected,
                                                            Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DISABLED, disabled);
        drawable.addState(PRESSED, pressed);
        drawable.addState(SELECTED, selected);
        drawable.addState(NORMAL, normal);
        return drawable;
    }

    /**
     * @param shape GradientDrawable.RECTANGLE (0) or OVAL (1)
     */
    public static GradientDrawable createGradientDrawable(int fillColor, int strokeColor, int strokeWidth,
                                                          int cornerRadius, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** The drawable tinted with color; null for resource 0. */
    public static Drawable changeDrawableColor(Context context, int resId, int color) {
        if (resId == 0) {
            return null;
        }
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
