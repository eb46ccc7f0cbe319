/*
 * Static date helpers for a time picker: month lengths, weekday numbers, turning year/month/day
 * fields into Dates in the default time zone, quarter bounds, the hours a day really has in a
 * given zone, and switching custom period choices on or off by span length. It also holds small UI
 * helpers for toasts, weekday names and dp-to-pixel conversion. The int-based helpers take months
 * 1 to 12, while the Calendar-based ones use Calendar's 0 to 11.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.model.CustomPeriod;
import hik.common.bbg.picktime.model.PeriodType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static void showToast(@NonNull Context context, @NonNull String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取指定月份天数
     *
     * @param year：年份
     * @param month：月份  1-12月
     */
    public static int getDaysInMonth(int year, int month) {
        int days = 0;
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0)
                || (year % 400 == 0);
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            days = 31;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            days = 30;
            break;
        case 2:
            days = isLeapYear ? 29 : 28;
            break;
        // Any month outside 1 to 12 gets 30 rather than an error.
        default:
            days = 30;
            break;
        }
        return days;
    }

    // 获取指定月份天数,月份超过一年重新计算
    public static int normalizeMonthDays(int year, int month) {
        // Wraps by one step only: month 0 becomes December of the year before and month 13 becomes
        // January of the next year, but month 14 also becomes January and -1 also becomes
        // December.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        return getDaysInMonth(year, month);
    }

    /**
     * 返回指定日期为星期几
     *
     * @param year=年
     * @param month=月
     * @param day=日
     * @return 1~7分别表示星期一至星期日,日期无效时返回0
     */
    public static int getWeekDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        Date date = parseDate(year, month, day);
        int weekDay = 0;
        if (date != null) {
            calendar.setTime(date);
            // Calendar counts Sunday as 1 through Saturday as 7; subtracting 2 and wrapping maps
            // Monday to 1 and Sunday to 7, e.g. Sunday gives (1 - 2 + 7) % 7 + 1 = 7 and Monday
            // gives (2 - 2 + 7) % 7 + 1 = 1.
            weekDay = (calendar.get(Calendar.DAY_OF_WEEK) - 2 + 7) % 7 + 1;
            return weekDay < 0 ? 0 : weekDay;
        }
        return weekDay;
    }

    public static Date parseDate(int year, int month, int day) {
        // Zero-pads month and day to fit yyyy/MM/dd. SimpleDateFormat parses leniently by default
        // and rolls out-of-range fields over, e.g. month 13 becomes January of the next year, so
        // null comes only from text that cannot be parsed at all.
        String dateString = year + "/"
                + (month > 9 ? month : ("0" + month)) + "/"
                + (day > 9 ? day : ("0" + day));
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy/MM/dd", Locale.CHINA);
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    @Nullable
    public static Date parseDateTime(int year, int month, int day, int hour, int min, int sec) {
        // Works like parseDate but adds a time of day; CalendarMonthModel passes 0:00:00 and
        // 23:59:59 to get the first and last whole second of a day.
        String dateString = String.format(Locale.getDefault(), "%04d/%02d/%02d %02d:%02d:%02d", year, month, day, hour, min, sec);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int getQuarter(@NonNull Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);

        // MONTH is 0-based, so May (4) gives 4 / 3 + 1 = 2.
        return month / 3 + 1;
    }

    public static void setPeriodRange(@NonNull Calendar calendar, int type, boolean isFirst) {
        // Types 2, 3 and 4 pick the second to fourth quarter and any other value picks the first;
        // isFirst picks the quarter's first day, otherwise its fixed last day (Mar 31, Jun 30, Sep
        // 30 or Dec 31). The year and time fields keep whatever the caller set.
        switch (type) {
            case 2:
                calendar.set(Calendar.MONTH, isFirst ? 3 : 5);
                calendar.set(Calendar.DAY_OF_MONTH, isFirst ? 1 : 30);
                break;
            case 3:
                calendar.set(Calendar.MONTH, isFirst ? 6 : 8);
                calendar.set(Calendar.DAY_OF_MONTH, isFirst ? 1 : 30);
                break;
            case 4:
                calendar.set(Calendar.MONTH, isFirst ? 9 : 11);
                calendar.set(Calendar.DAY_OF_MONTH, isFirst ? 1 : 31);
                break;
            default:
                calendar.set(Calendar.MONTH, isFirst ? 0 : 2);
                calendar.set(Calendar.DAY_OF_MONTH, isFirst ? 1 : 31);
        }
    }

    // 返回指定日期在设备时区下实际存在的小时列表
    public static List<Integer> getHourList(@NonNull Calendar calendar, @NonNull TimeZone deviceTimeZone) {
        List<Integer> hours = new ArrayList<>();
        // Copies only year, month and day into a calendar of the device zone, so hours are counted
        // by that zone's clock; the other fields keep the current time until the hour is set
        // below.
        Calendar tmpCalendar = Calendar.getInstance(deviceTimeZone);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        tmpCalendar.set(Calendar.YEAR, year);
        tmpCalendar.set(Calendar.MONTH, month);
        tmpCalendar.set(Calendar.DAY_OF_MONTH, day);

        int maxHour = tmpCalendar.getActualMaximum(Calendar.HOUR_OF_DAY);
        int minHour = tmpCalendar.getActualMinimum(Calendar.HOUR_OF_DAY);

        tmpCalendar.set(Calendar.HOUR_OF_DAY, minHour);

        int hour = minHour;
        // Steps one real hour at a time and records the clock hour reached, so an hour skipped by
        // a daylight-saving change never appears; the loop stops once the clock shows maxHour,
        // which is then added once after the loop.
        while (hour < maxHour) {
            hours.add(hour);
            tmpCalendar.add(Calendar.HOUR_OF_DAY, 1);

            hour = tmpCalendar.get(Calendar.HOUR_OF_DAY);
        }

        hours.add(maxHour);

        Log.d("Utils", "getHours: calender = " +
                String.format("%d%02d%02d", year, month + 1, day) +
                "\nhours = " + hours);
        return hours;
    }

    /**
     * Compares the arrays element by element from index 0 and decides at the first difference,
     * e.g. {2024, 3, 5} against {2024, 3, 4} gives true at index 2; equal arrays give false. dr
     * must be at least as long as dl.
     */
    public static boolean isGreater(@NonNull int[] dl, @NonNull int[] dr) {
        int i = 0, len = dl.length;
        while(i < len) {
            if (dl[i] > dr[i]) {
                return true;
            } else if (dl[i] < dr[i]) {
                return false;
            }
            i++;
        }
        return false;
    }

    public static boolean updateCustomPeriods(int dayDiff) {
        boolean changed = false;
        for(CustomPeriod period: CustomPeriod.values()) {
            // Only periods of the custom type are touched. Each of their flags is rewritten from
            // dayDiff, and changed records whether any flag flipped, e.g. dayDiff 40 enables week,
            // month and quarter and disables day and year.
            if (period.getType() == PeriodType.CUSTOM.getType()) {
                boolean enable = period.isEnable();
                boolean newEnable;
                switch (period) {
                    case DAY:
                        newEnable = dayDiff <= 31;
                        period.setEnable(newEnable);
                        changed = changed || (enable != newEnable);
                        break;
                    case WEEK:
                        newEnable = dayDiff > 7 && dayDiff <= 365;
                        period.setEnable(newEnable);
                        changed = changed || (enable != newEnable);
                        break;
                    case MONTH:
                        newEnable = dayDiff > 31;
                        period.setEnable(newEnable);
                        changed = changed || (enable != newEnable);
                        break;
                    case QUARTER:
                        newEnable = dayDiff > 31;
                        period.setEnable(newEnable);
                        changed = changed || (enable != newEnable);
                        break;
                    case YEAR:
                        newEnable = dayDiff > 365;
                        period.setEnable(newEnable);
                        changed = changed || (enable != newEnable);
                        break;
                }
            }
        }
        return changed;
    }

    public static String getWeekdayName(@NonNull Calendar calendar, @NonNull Context context) {
        String weekday;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekday = context.getString(R.string.picktime_monday);
                break;
            case Calendar.TUESDAY:
                weekday = context.getString(R.string.picktime_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekday = context.getString(R.string.picktime_wednesday);
                break;
            case Calendar.THURSDAY:
                weekday = context.getString(R.string.picktime_thursday);
                break;
            case Calendar.FRIDAY:
                weekday = context.getString(R.string.picktime_friday);
                break;
            case Calendar.SATURDAY:
                weekday = context.getString(R.string.picktime_saturday);
                break;
            // Any value other than Monday to Saturday, Sunday included, gets the Sunday string.
            default:
                weekday = context.getString(R.string.picktime_sunday);
                break;
        }

        return weekday;
    }

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * scale + 0.5f);
    }
}
