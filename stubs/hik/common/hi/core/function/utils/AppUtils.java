// Stand-in for the in-house app helper (not available); written from its callers.
package hik.common.hi.core.function.utils;

import android.content.Context;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
