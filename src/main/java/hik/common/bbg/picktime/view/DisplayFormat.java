package hik.common.bbg.picktime.view;

import android.content.Context;

import androidx.annotation.StringRes;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Formats of the wheels' numbers: the number padded to 2 or 4 digits, then the unit string. */
public final class DisplayFormat {
    public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private DisplayFormat() {
    }

    public static String get2DFormat(Context context, @StringRes int unit) {
        return "%02d" + context.getString(unit);
    }

    public static String get4DFormat(Context context, @StringRes int unit) {
        return "%04d" + context.getString(unit);
    }
}
