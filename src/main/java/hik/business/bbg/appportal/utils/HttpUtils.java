package hik.business.bbg.appportal.utils;

public class HttpUtils {

    /** The number in a server field, 0 when it is empty or not a number. */
    public static int getIntegerValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
