/*
 * Lays out one year as a single row of four cells, one per three-month block. getStartCalendar
 * gives January 1 of the first view day's year, and advance adds three months, so stepping from
 * that start gives cells beginning in January, April, July and October. Selection and same-day
 * checks compare dates through the season field value. The page period is the whole year of the
 * first view day.
 */
package hik.common.hui.calendar.pageview;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.data.CanendarField;
import hik.common.hui.calendar.itemview.HUIBaseItemView;

import java.util.Calendar;
import java.util.Collection;

import unnamed.CalendarConfig;
import unnamed.CalendarUtils;
import unnamed.SelectShape;

public class HUISeasonPagerView extends HUICalendarPagerView {
    private final Calendar calendar = CalendarUtils.getCalendar();
    private int calendarField = CanendarField.SEASON;
    private static int rowCount = 1;
    private static int columnCount = 4;

    public HUISeasonPagerView(Context context, CalendarConfig attr) {
        super(context, attr, null);
        // Starts on the current year, so the row shows this year until another first view day is
        // set.
        setFirstViewDay(CalendarDay.today());
    }

    @Override
    protected HUIBaseItemView createItemView(Context context) {
        HUIBaseItemView view = new HUIBaseItemView(context);
        view.setSelectShape(SelectShape.DEFAULT);
        return view;
    }

    @Override
    public void setRangeDate(CalendarDay min, CalendarDay max) {
        // Both bounds must be non-null. The lower bound keeps only min's year and month. The upper
        // bound is moved to the last day of max's month, so every day of that month stays inside
        // the range.
        CalendarDay rangeMin = CalendarDay.of(min.getYear(), min.getMonth(), 0);
        Calendar maxCalendar = max.toCalendar();
        maxCalendar.set(Calendar.DAY_OF_MONTH, maxCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        CalendarDay rangeMax = CalendarDay.from(maxCalendar);
        super.setRangeDate(rangeMin, rangeMax);
    }

    @Override
    protected boolean isDateSelected(Collection<CalendarDay> dates, CalendarDay day) {
        if (dates != null && day != null) {
            return day.isInCollection(dates, calendarField);
        }
        return false;
    }

    public CalendarDay getYear() {
        return getFirstViewDay();
    }

    @Override
    protected int getRows() {
        return rowCount;
    }

    @Override
    protected int getColumns() {
        return columnCount;
    }

    @Override
    protected int getMaxRows() {
        return rowCount;
    }

    @Override
    protected int getMaxColumns() {
        return columnCount;
    }

    @Override
    protected int getBorderType(@NonNull CalendarDay date) {
        // Integer division groups months by three: months 0–2 give index 0 and 9–11 give 3. With
        // four columns, index 0 is the left edge (1), 3 the right edge (2), and 1 or 2 the middle
        // (3).
        int index = date.getMonth() / 3;

        if (columnCount == 1) {
            // 单列
            return 4;
        } else if (index % columnCount == 0) {
            // 左边界
            return 1;
        } else if ((index + 1) % columnCount == 0) {
            // 右边界
            return 2;
        } else {
            // 中间
            return 3;
        }
    }

    @Override
    protected void advance(Calendar calendar) {
        calendar.add(Calendar.MONTH, 3);
    }

    @Override
    protected Calendar getStartCalendar() {
        CalendarDay lastViewDay = CalendarDay.of(
                getFirstViewDay() == null ? CalendarDay.today().getYear() : getFirstViewDay().getYear(),
                Calendar.JANUARY, 1);
        return lastViewDay.toCalendar();
    }

    @Override
    protected int getCalendarField() {
        return calendarField;
    }

    @Override
    protected boolean isSameViewPeriod(CalendarDay day) {
        // A day belongs to this page when its year equals the first view day's year; this is false
        // while no first view day is set.
        return getFirstViewDay() != null && day.getYear() == getFirstViewDay().getYear();
    }

    @Override
    protected boolean isSameDay(CalendarDay day, CalendarDay other) {
        if (day == null) {
            return false;
        }
        return day.compareField(other, calendarField) == 0;
    }
}
