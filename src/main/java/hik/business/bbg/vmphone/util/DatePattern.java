/*
 * Shared date patterns and China-locale formatters for the UI date, the UI date-time and server
 * timestamps.
 */
package hik.business.bbg.vmphone.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 类描述：日期格式常量
 */
public interface DatePattern {

    /**
     * UI界面上的日期时间格式（yyyy-MM-dd HH:mm）
     */

    String UI_DATE_TIME = "yyyy-MM-dd HH:mm";
    DateFormat UI_FORMAT_BAR = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    DateFormat UI_FORMAT = new SimpleDateFormat(UI_DATE_TIME, Locale.CHINA);

    /**
     * The quoted T is a literal separator, and Z reads or writes a numeric zone offset such as
     * +0800.
     */
    String SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    String UI_DATE_BAR = "yyyy-MM-dd";

    DateFormat SERVER_FORMAT = new SimpleDateFormat(SERVER_DATE_TIME, Locale.CHINA);
}
