package hik.common.bbg.picktime.view;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * 滚轮上数字的显示格式：补零的数字加单位，如 "2024年"、"05月"
 */
public final class DisplayFormat {
    private DisplayFormat() {
    }

    public static String get2DFormat(Context context, @StringRes int unit) {
        return "%02d" + context.getString(unit);
    }

    public static String get4DFormat(Context context, @StringRes int unit) {
        return "%04d" + context.getString(unit);
    }
}
