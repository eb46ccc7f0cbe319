// Stand-in for the HUI bubble library's density helper (not in the tree); written from its callers.
package hik.hui.bubble.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
