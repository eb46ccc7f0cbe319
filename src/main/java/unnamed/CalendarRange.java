/*
 * Holds a start and end CalendarDay, either possibly null, with helpers to build one from a list,
 * test whether both ends share a week, compare or combine it with a two-day list, and deep copy
 * it. clone delegates to copy and never reaches Object.clone, so it works without Cloneable.
 */
package unnamed;

import hik.common.hui.calendar.data.CalendarDay;

import java.util.Calendar;
import java.util.List;

public class CalendarRange {
    public CalendarDay startDay;
    public CalendarDay endDay;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public CalendarRange() {
    }

    public CalendarRange(CalendarDay startDay, CalendarDay endDay) {
        this.startDay = startDay;
        this.endDay = endDay;
    }

    /**
     * A null or empty list leaves both ends null, one element sets only the start, and elements
     * past the second are ignored.
     */
    public static CalendarRange fromList(List<CalendarDay> days) {
        CalendarRange calendarRange = new CalendarRange(null, null);
        if(days == null){
            return calendarRange;
        }
        if(days.size() > 0){
            calendarRange.startDay = days.get(0);
        }
        if(days.size() > 1){
            calendarRange.endDay = days.get(1);
        }
        return calendarRange;
    }

    public CalendarDay[] getDays(){
        return new CalendarDay[]{startDay, endDay};
    }

    /**
     * 是否在同一周
     *
     * @return boolean
     */
    public boolean isSameWeek(int firstDayOfWeek) {
        if (startDay == null || endDay == null) {
            return true;
        }
        Calendar startCalendar = startDay.getCalendar();
        Calendar endCalendar = endDay.getCalendar();
        startCalendar.setFirstDayOfWeek(firstDayOfWeek);
        endCalendar.setFirstDayOfWeek(firstDayOfWeek);
        final int startWeek = startCalendar.get(Calendar.WEEK_OF_YEAR);
        final int endWeek = endCalendar.get(Calendar.WEEK_OF_YEAR);

        if (startDay.getYear() == endDay.getYear()) {
            return startWeek == endWeek;
        } else if ((endDay.getYear() - startDay.getYear()) == 1) {
            return startWeek == endWeek && startDay.getMonth() == Calendar.DECEMBER && endDay.getMonth() == Calendar.JANUARY;
        }
        return false;
    }

    public boolean isWithinRange(List<CalendarDay> dates) {
        if(dates == null || dates.size() < 2){
            return false;
        }
        // True when this range lies inside dates: the list's first day is on or before startDay
        // and its second on or after endDay.
        return dates.get(0).compareTo(startDay) <= 0 && dates.get(1).compareTo(endDay) >= 0;
    }

    public CalendarRange clampToRange(List<CalendarDay> dates) {
        if(dates == null || dates.size() < 2){
            return new CalendarRange(null, null);
        }
        // Picks the earlier start and the later end, so the result spans both ranges.
        CalendarDay start = startDay.compareTo(dates.get(0)) < 0 ? startDay : dates.get(0);
        CalendarDay end = endDay.compareTo(dates.get(1)) > 0 ? endDay : dates.get(1);
        return new CalendarRange(start, end);
    }


    public CalendarRange copy(){
        CalendarRange range = new CalendarRange();
        range.startDay = startDay == null ? null : startDay.copy();
        range.endDay = endDay == null ? null : endDay.copy();
        return range;
    }
}
