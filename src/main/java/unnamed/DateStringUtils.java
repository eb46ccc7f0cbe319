/*
 * Offers small static helpers for comparing strings, parsing a date string into epoch
 * milliseconds, and trimming ISO-style timestamp text.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 时间字符串转换工具
 */

public class DateStringUtils {
    /**
     * 判断两个字符串是否相同
     * @param s1    字符串1
     * @param s2    字符串2
     * @return 是否相同
     */
    public static boolean isSameString(String s1, String s2) {
        // Different hash codes already prove the strings differ, so equals runs only when the
        // hashes match. Both arguments must be non-null.
        if (s1.hashCode() != s2.hashCode()) {
            return false;
        } else {
            if (s1.equals(s2)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 日期转时间戳
     */
    public static long dataToStamp(String date, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            // The pattern is parsed with the device's default time zone, so the same text can give
            // different milliseconds on devices in other zones.
            Date d = simpleDateFormat.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so unparsable text yields 0 rather than an
        // exception.
        return 0;
    }

    public static String removeTZData(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Replacing "T" turns the date/time separator into a space. Cutting at the first "." then
        // drops the fractional seconds and anything after them, such as a zone suffix. Null or
        // empty input returns an empty string.
        if (time.contains("T")) {
            time = time.replace("T", " ");
        }
        if (time.contains(".")) {
            int index = time.indexOf(".");
            time = time.substring(0, index);
        }
        return time;
    }
}
