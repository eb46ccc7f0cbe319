/*
 * A month page of days: 7 columns by 6 rows of 42 cells, or only as many rows as the month has
 * weeks. The grid starts at the first-day-of-week on or before the first view day and steps one
 * day per cell. Border types mark week-row edges and month edges for range drawing, and cells
 * whose month differs from the first view day's month are treated as out of period.
 */
package hik.common.hui.calendar.pageview;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import hik.common.hui.calendar.data.CalendarDay;

import java.util.Calendar;
import java.util.Collection;

import unnamed.CalendarConfig;
import unnamed.CalendarUtils;

@SuppressLint("ViewConstructor")
public class HUIDayPagerView
        extends HUICalendarPagerView {
    /**
     * Reused and returned by getStartCalendar, which copies the first view day into it each time;
     * setFirstViewDay then advances this same object.
     */
    private final Calendar calendar = CalendarUtils.newCalendar();

    private boolean showOnlyNeededRows;

    /**
     * 一周的第一天，天数从1开始，1..7
     */
    private int firstDayOfWeek;

    /**
     * @param firstDayOfWeek     一周的第一天，天数从1开始，1..7
     * @param showOnlyNeededRows 不补充下个月/上个月的日期来填充到6行
     */
    public HUIDayPagerView(
            Context context,
            CalendarConfig style,
            int firstDayOfWeek, // 一周的第一天
            boolean showOnlyNeededRows // 只绘制需要的行数
    ) {
        super(context, style, null);

        this.showOnlyNeededRows = showOnlyNeededRows;

        this.firstDayOfWeek = firstDayOfWeek;

        // Creates and binds the 42 cells for the week that contains today.
        setFirstViewDay(CalendarDay.today());
    }

    public CalendarDay getMonth() {
        return getFirstViewDay();
    }

    @Override
    protected boolean isDateSelected(Collection<CalendarDay> days, CalendarDay day) {
        if (days == null
                || day == null) {
            return false;
        }

        // Matches dates at day precision through CalendarDay.isContainedIn.
        return day.isContainedIn(days, Calendar.DAY_OF_MONTH);
    }

    @Override
    protected int getRows() {
        // With only needed rows, the count is the WEEK_OF_MONTH maximum of the first view day's
        // month; a 28-day month that starts on the first day of the week gives 4 rows.
        if (showOnlyNeededRows) {
            CalendarDay firstViewDay = getFirstViewDay();
            return getWeekCount(firstViewDay);
        }

        return 6;
    }


    @Override
    protected int getBorderType(@NonNull CalendarDay day) {
        // With firstDayOfWeek 1, a dow of 1 gives 1 (4 if it is the month's last day), and a dow
        // of 7 matches (1 + 6) % 7 = 0 and gives 2 (4 if it is the month's first day). Other days
        // give 1 on the first of the month, 2 on the last, and 3 otherwise.
        int dayOfWeek = CalendarUtils.getDayOfWeek(day.getCalendar());

        Calendar calendar = day.getCalendar();
        boolean isFirstDayOfMonth = day.getDay() == calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        boolean isLastDayOfMonth = day.getDay() == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayOfWeek == firstDayOfWeek) {
            return isLastDayOfMonth
                    ? 4
                    : 1;
        } else if (dayOfWeek % 7 == (firstDayOfWeek + 6) % 7) {
            return isFirstDayOfMonth
                    ? 4
                    : 2;
        } else if (isFirstDayOfMonth) {
            return 1;
        } else if (isLastDayOfMonth) {
            return 2;
        }

        return 3;
    }

    @Override
    protected void advance(Calendar calendar) {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    protected Calendar getStartCalendar() {
        CalendarDay first = getFirstViewDay() == null
                ? CalendarDay.today()
                : getFirstViewDay();

        first.copyTo(calendar);
        calendar.setFirstDayOfWeek(firstDayOfWeek);

        // Example: with firstDayOfWeek 2 and a day on 1, the offset of 1 becomes -6 and steps back
        // to the previous day 2; a day on 4 gives -2.
        int offset = firstDayOfWeek - CalendarUtils.getDayOfWeek(calendar);
        int adjustedOffset = offset > 0 ? offset - 7 : offset;

        calendar.add(Calendar.DAY_OF_MONTH, adjustedOffset);

        return calendar;
    }

    @Override
    protected boolean isSameViewPeriod(CalendarDay day) {
        // A cell is in the page's period when its month value equals the first view day's month
        // value.
        return getFirstViewDay() != null
                && day.getMonth() == getFirstViewDay().getMonth();
    }

    @Override
    protected boolean isSameDay(CalendarDay day, CalendarDay other) {
        return day != null && day.compareByField(other, Calendar.DAY_OF_MONTH) == 0;
    }

    /**
     * Uses a fresh calendar so the shared one used by getStartCalendar is left untouched.
     */
    private int getWeekCount(CalendarDay focusedDay) {
        Calendar weekCalendar = CalendarUtils.newCalendar();
        focusedDay.copyTo(weekCalendar);
        weekCalendar.setFirstDayOfWeek(firstDayOfWeek);
        return weekCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    @Override
    protected int getCalendarField() {
        return Calendar.DAY_OF_MONTH;
    }

    @Override
    protected int getColumns() {
        return 7;
    }

    @Override
    protected int getMaxColumns() {
        return 7;
    }

    @Override
    protected int getMaxRows() {
        return 6;
    }
}
