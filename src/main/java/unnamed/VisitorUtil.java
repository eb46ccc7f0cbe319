package unnamed;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Text helpers of the visitor screens.
 */
public final class VisitorUtil {
    /** A province abbreviation, then a letter, then 5 or 6 letters/digits (6 for new-energy plates). */
    private static final String PLATE = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-Z0-9]{4}[A-Z0-9挂学警港澳]|"
            + "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{6}";

    private VisitorUtil() {
    }

    /** The trimmed text, or "-" when it is empty. */
    public static String trimOrDash(String text) {
        return TextUtils.isEmpty(text) || text.trim().isEmpty() ? "-" : text.trim();
    }

    public static String getStringRes(@StringRes int resId) {
        return HiFrameworkApplication.getInstance().getString(resId);
    }

    public static boolean isPlateNumber(String plate) {
        return plate != null && plate.matches(PLATE);
    }
}
