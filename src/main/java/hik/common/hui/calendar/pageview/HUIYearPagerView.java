/*
 * Shows a block of yearCount years as a grid with yearColumns columns, one cell per year from the
 * first view day's year. getStartCalendar gives January 1 of that year and advance adds one year,
 * so stepping from that start visits consecutive years. The row count is derived from yearCount
 * and yearColumns. Selection and same-day checks compare only the year field.
 */
package hik.common.hui.calendar.pageview;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.itemview.HUIBaseItemView;

import java.util.Calendar;
import java.util.Collection;

import unnamed.CalendarConfig;
import unnamed.SelectShape;

public class HUIYearPagerView extends HUICalendarPagerView {
    private int calendarField = Calendar.YEAR;

    public HUIYearPagerView(Context context, CalendarConfig attr) {
        super(context, attr, null);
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
        // min and max must be non-null. The upper bound becomes the last day of December in max's
        // year, so any date in that year falls inside.
        CalendarDay rangeMin = CalendarDay.of(min.getYear(), 0, 0);
        Calendar maxCalendar = max.toCalendar();
        maxCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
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
        return getRowCount();
    }

    @Override
    protected int getColumns() {
        return attr.yearColumns;
    }

    @Override
    protected int getMaxRows() {
        return getRowCount();
    }

    @Override
    protected int getMaxColumns() {
        return attr.yearColumns;
    }

    @Override
    protected int getBorderType(@NonNull CalendarDay date) {
        // Position comes from the offset to the first view year. With 4 columns, offsets 0 and 4
        // are left edges (1), 3 and 7 are right edges (2), and the rest are middle (3).
        if (attr.yearColumns == 1) {
            // 单列
            return 4;
        } else if ((date.getYear() - firstViewDay.getYear()) % attr.yearColumns == 0) {
            // 左边界
            return 1;
        } else if ((date.getYear() - firstViewDay.getYear() + 1) % attr.yearColumns == 0) {
            // 右边界
            return 2;
        } else {
            // 中间
            return 3;
        }
    }

    @Override
    protected void advance(Calendar calendar) {
        calendar.add(Calendar.YEAR, 1);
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
        // With yearCount 12, years at offsets 0 through 11 from the first view year pass, and
        // offset 12 does not.
        return getFirstViewDay() != null && (day.getYear() - getFirstViewDay().getYear()) < attr.yearCount;
    }

    @Override
    protected boolean isSameDay(CalendarDay day, CalendarDay other) {
        if (day == null) {
            return false;
        }
        return day.compareField(other, calendarField) == 0;
    }


    private int getRowCount() {
        // Guards the division: a double divided by 0 gives infinity, which casts to the largest
        // int.
        if (attr.yearColumns == 0) {
            return 1;
        } else {
            // Rounds up so a partial last row counts: 10 years in 4 columns give ceil(2.5) = 3
            // rows.
            return (int) Math.ceil(1.0 * attr.yearCount / attr.yearColumns);
        }
    }
}
