// Stand-in for the in-house ISMS base library's helpers (not available); written from their callers.
package hik.common.isms.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.blankj.utilcode.util.Utils;

public final class ISMSUtils {
    private ISMSUtils() {
    }

    /** The activity the view is shown in, or null. */
    public static Activity getActivity(View view) {
        for (Context c = view.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return (Activity) c;
        }
        return null;
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
