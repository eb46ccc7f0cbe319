package unnamed;

import android.text.TextUtils;

public class TextValidator {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** A whole number from 1 to 65535. */
    public static boolean isValidPort(String port) {
        if (port == null || !port.trim().matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port.trim());
        return value > 0 && value <= 65535;
    }
}
