/*
 * Resolves a theme attribute to a color int from the context's theme. The finally block recycles
 * the TypedArray even if reading fails, and an unresolved attribute yields 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Utility class for theming.
 */
public class ThemeUtil {

  @ColorInt
  public static int resolveThemeColor(@AttrRes int attrResId, Context context) {
    TypedArray array = context.obtainStyledAttributes(new int[]{attrResId});
    try {
      return array.getColor(0, 0);
    } finally {
      array.recycle();
    }
  }
}
