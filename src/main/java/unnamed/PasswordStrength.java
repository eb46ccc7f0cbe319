package unnamed;

import android.text.TextUtils;

/**
 * Password strength for the change-password screens.
 */
public class PasswordStrength {

    /**
     * 0 (risky): shorter than 8, one kind of character only, or containing the user name;
     * otherwise 1, 2 or 3 for two, three or four kinds (digits, lower case, upper case, others).
     */
    public static int getLevel(String userName, String password) {
        if (password == null || password.length() < 8) {
            return 0;
        }
        if (!TextUtils.isEmpty(userName)
                && password.toLowerCase().contains(userName.toLowerCase())) {
            return 0;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return Math.max(0, kinds - 1);
    }

    /** Characters other than visible ASCII (spaces, Chinese, control characters). */
    public static boolean isIllegal(String password) {
        if (password == null) {
            return true;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                return true;
            }
        }
        return false;
    }
}
