package unnamed;

import android.text.TextUtils;

public final class ValidatorUtils {
    private ValidatorUtils() {
    }

    /** An 18-character ID card number whose check character is right. */
    public static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    /** Another certificate number: 1 to 32 letters and digits. */
    public static boolean isOtherCertificate(String id) {
        return !TextUtils.isEmpty(id) && id.matches("[A-Za-z0-9]{1,32}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone);
    }

    public static boolean isIdCardNo(String id) {
        return isIdCard(id);
    }

    public static boolean isOtherCertificateNo(String id) {
        return isOtherCertificate(id);
    }
}
