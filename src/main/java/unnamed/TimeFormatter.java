/*
 * Formats a server ISO timestamp for display. The detail form shows the full date and time plus
 * the string's zone suffix. The list form shows a today or yesterday label with hours and minutes
 * relative to a reference day, or the full date and time for anything older.
 */
package unnamed;

import android.content.Context;

import hik.bussiness.bbg.tlnphone.R;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 服务器时间转为界面显示的时间
 */
public class TimeFormatter {

    private static String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(Context context, String time, String localTime, boolean isDetail) {
        try {
            long utcTime = TimeConvert.ISOTimeToUTCTime(time);
            // SimpleDateFormat here uses the device time zone, so formatted shows local clock time
            // for the parsed instant.
            String formatted = new SimpleDateFormat(dateFormatPattern).format(utcTime);
            if (isDetail) {
                // Appends the last six characters of the raw string, for example "+08:00" when it
                // ends with a zone offset. Input shorter than six characters throws, and the catch
                // then returns the raw time.
                return formatted + " " + time.substring(time.length() - 6);
            } else {
                Calendar localCalendar = Calendar.getInstance();
                // localTime is epoch milliseconds as a decimal string; when it is null, the
                // current time becomes the reference.
                if (localTime != null) {
                    localCalendar.setTimeInMillis(Long.parseLong(localTime));
                }
                localCalendar.set(Calendar.HOUR_OF_DAY, 0);
                localCalendar.set(Calendar.SECOND, 0);
                localCalendar.set(Calendar.MINUTE, 0);
                localCalendar.set(Calendar.MILLISECOND, 0);
                long todayZeroTime = localCalendar.getTime().getTime();
                // One day is 3600 × 24 × 1000 = 86,400,000 ms, so yesterday's start lies exactly
                // that far before the reference midnight.
                long yesterdayZeroTime = todayZeroTime - 3600 * 24 * 1000;
                // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are "HH:mm", so 09:05 today shows
                // as the today label followed by "09:05". Any time after the reference midnight,
                // including later days, also gets the today label.
                if (utcTime >= todayZeroTime) {
                    return context.getResources().getString(R.string.bbg_tlnphone_event_center_today) + " "
                            + formatted.substring(11, 16);
                } else if (utcTime >= yesterdayZeroTime) {
                    return context.getResources().getString(R.string.bbg_tlnphone_event_center_yesterday) + " "
                            + formatted.substring(11, 16);
                }
                return formatted;
            }
        } catch (Exception e) {
            // Any failure, including an unparsable time or a non-numeric localTime, returns the
            // raw server string unchanged.
            TlnpushLogger.error("TimeUtils", time + "  " + e.getMessage());
            return time;
        }
    }

}
