package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import hik.common.hui.progress.ProgressSize;

/**
 * Sizes and colours of the HUI progress widgets.
 */
public final class HuiUtils {
    private HuiUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /** The circle's diameter: 64dp when small, 80dp when big, else the custom one. */
    public static int resolveCircleDiameter(Context context, ProgressSize size, int customDiameter) {
        switch (size) {
            case Small:
                return dp2px(context, 64f);
            case Big:
                return dp2px(context, 80f);
            default:
                return customDiameter;
        }
    }

    /** The bar's colours: the track, and the part reached. */
    public static void setProgressColors(ProgressBar progressBar, int unreachedColor, int reachedColor) {
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(unreachedColor));
        progressBar.setProgressTintList(ColorStateList.valueOf(reachedColor));
    }
}
