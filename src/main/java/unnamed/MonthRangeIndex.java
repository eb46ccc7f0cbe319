/*
 * Maps positions to the first day of each month from min's month to max's month inclusive, caching
 * each built day by position.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;

public class MonthRangeIndex implements DateRangeIndex{
    private final CalendarDay firstMonth;
    private final int monthCount;

    private SparseArrayCompat<CalendarDay> cache = new SparseArrayCompat<CalendarDay>();

    public MonthRangeIndex(@NonNull CalendarDay min, @NonNull CalendarDay max) {
        firstMonth = CalendarDay.from(min.getYear(), min.getMonth(), 1);
        monthCount = indexOf(CalendarDay.from(max.getYear(), max.getMonth(), 1)) + 1;
    }

    @Override
    public int getCount() {
        return monthCount;
    }

    @Override
    public int indexOf(CalendarDay day) {
        // Months count from 0: with a first month of March (2), June (5) of the next year is 12 +
        // 5 - 2 = 15.
        return (day.getYear() - firstMonth.getYear()) * 12 + day.getMonth() - firstMonth.getMonth();
    }

    @Override
    public CalendarDay getItem(int position) {
        CalendarDay cachedItem = cache.get(position);
        if(cachedItem != null){
            return cachedItem;
        }

        int yearOffset = position / 12;
        int monthOffset = position % 12;
        int year = firstMonth.getYear() + yearOffset;
        int month = firstMonth.getMonth() + monthOffset;
        // Carries month overflow into the year: starting at November (10), position 3 gives month
        // 13, so February of the next year.
        if(month >= 12){
            month = month - 12;
            year = year + 1;
        }
        CalendarDay result = CalendarDay.from(year, month, 1);
        cache.put(position, result);
        return result;
    }
}
