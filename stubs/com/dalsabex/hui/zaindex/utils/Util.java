// Stand-in for the HUI A-Z index library's size helper (in-house, not available); written from its callers.
package com.dalsabex.hui.zaindex.utils;

import android.content.Context;

public class Util {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
