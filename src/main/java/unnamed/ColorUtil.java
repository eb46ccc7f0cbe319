package unnamed;

import android.graphics.Color;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour with its alpha set to the fraction (0..1) given. */
    public static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
