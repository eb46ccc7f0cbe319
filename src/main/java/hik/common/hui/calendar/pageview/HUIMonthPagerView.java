/*
 * A year page of months: 12 cells in a 2 by 6 grid, starting at month 0 of the first view day's
 * year and stepping one month per cell. Selection, same-period checks and range ends compare at
 * month precision, and setRangeDate widens the range bounds to whole months before the shared
 * range logic runs.
 */
package hik.common.hui.calendar.pageview;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.common.hui.calendar.data.CalendarDay;

import java.util.Calendar;
import java.util.Collection;

import unnamed.CalendarConfig;
import unnamed.CalendarUtils;

public class HUIMonthPagerView
        extends HUICalendarPagerView {
    /**
     * Static, so every instance shares the same 2 × 6 grid of 12 cells.
     */
    private static int rows = 2;
    private static int columns = 6;
    private Calendar calendar = CalendarUtils.newCalendar();

    public HUIMonthPagerView(Context context, CalendarConfig style) {
        super(context, style, null);

        setFirstViewDay(CalendarDay.today());

    }

    @Override
    public void setRangeDate(CalendarDay startDay, CalendarDay endDay) {
        // Both bounds must be non-null. The end is moved to the last day of its month so that the
        // whole end month counts, and the start is rebuilt from its year and month with day 0.
        startDay = CalendarDay.of(startDay.getYear(), startDay.getMonth(), 0);
        Calendar endCalendar = endDay.getCalendar();
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDay = CalendarDay.from(endCalendar);
        super.setRangeDate(startDay, endDay);
    }

    @Override
    protected boolean isDateSelected(Collection<CalendarDay> dates, CalendarDay day) {
        if (dates == null
                || day == null) {
            return false;
        }

        return day.isContainedIn(dates, Calendar.MONTH);
    }

    /**
     * 年日历，行数固定
     *
     * @return
     */
    @Override
    protected int getRows() {
        return rows;
    }

    /**
     * 年日历，列数固定
     *
     * @return
     */
    @Override
    protected int getColumns() {
        return columns;
    }

    @Override
    protected int getMaxRows() {
        return rows;
    }

    @Override
    protected int getMaxColumns() {
        return columns;
    }

    @Override
    protected int getBorderType(@NonNull CalendarDay day) {
        int month = day.getMonth();
        // With 6 columns, month values 0 and 6 give 1, 5 and 11 give 2, and the others give 3.
        if (HUIMonthPagerView.columns == 1) {
            return 4;
        } else if (month % HUIMonthPagerView.columns == 0) {
            return 1;
        } else if ((month + 1) % HUIMonthPagerView.columns == 0) {
            return 2;
        }

        return 3;
    }

    @Override
    protected void advance(Calendar calendar) {
        calendar.add(Calendar.MONTH, 1);
    }

    @Override
    protected Calendar getStartCalendar() {
        CalendarDay calendarDay = (getFirstViewDay() == null ? CalendarDay.today() : getFirstViewDay());

        // Replaces the calendar field with a new calendar on each call, set to month 0, day 1 of
        // the year.
        calendar = CalendarDay.of(calendarDay.getYear(), 0, 1).getCalendar();

        return calendar;
    }

    @Override
    protected boolean isSameViewPeriod(CalendarDay day) {
        // A cell is in the page's period when its year matches the first view day's year.
        return getFirstViewDay() != null
                && day.getYear() == getFirstViewDay().getYear();
    }

    @Override
    protected boolean isSameDay(CalendarDay day, CalendarDay other) {
        return day != null
                && day.compareByField(other, Calendar.MONTH) == 0;
    }

    @Override
    protected int getCalendarField() {
        return Calendar.MONTH;
    }
}
