package hik.business.bbg.appportal.utils;

import androidx.annotation.StringRes;

import java.util.regex.Pattern;

import hik.common.hi.framework.manager.HiFrameworkApplication;

public class BBGUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern HOST = Pattern.compile(
            "^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$");
    private static final Pattern DIGITS_AND_DOTS = Pattern.compile("^[\\d.]+$");

    public static String getString(@StringRes int resId) {
        return HiFrameworkApplication.getInstance().getString(resId);
    }

    /** An IPv4 address or a host name. */
    public static boolean isServerIP(String address) {
        if (address == null) {
            return false;
        }
        String a = address.trim();
        return IPV4.matcher(a).matches() || HOST.matcher(a).matches();
    }

    /**
     * Rules out what isServerIP lets through as a host name but is meant as an address: numbers
     * and dots must form a usable IPv4 address (not 0.0.0.0 or 255.255.255.255).
     */
    public static boolean isServerIP2(String address) {
        if (address == null) {
            return false;
        }
        String a = address.trim();
        if (!DIGITS_AND_DOTS.matcher(a).matches()) {
            return true;
        }
        return IPV4.matcher(a).matches() && !"0.0.0.0".equals(a) && !"255.255.255.255".equals(a);
    }

    public static int toInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
