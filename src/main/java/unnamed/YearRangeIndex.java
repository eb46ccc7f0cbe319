/*
 * Maps positions to the first day of each year from min's year to max's year inclusive, caching
 * built days by position.
 */
package unnamed;

import androidx.collection.SparseArrayCompat;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;

public class YearRangeIndex implements DateRangeIndex {
    private final CalendarDay firstYear;
    private final int yearCount;

    private SparseArrayCompat<CalendarDay> cache = new SparseArrayCompat<CalendarDay>();

    public YearRangeIndex(CalendarDay min, CalendarDay max) {
        firstYear = CalendarDay.from(min.getYear(), min.getMonth(), 1);
        yearCount = indexOf(CalendarDay.from(max.getYear(), max.getMonth(), 1)) + 1;
    }

    @Override
    public int getCount() {
        return yearCount;
    }

    @Override
    public int indexOf(CalendarDay day) {
        // Only the year counts, so a min in year Y and a max in year Y + 3 give indexOf 3 and a
        // count of 4.
        return day.getYear() - firstYear.getYear();
    }

    @Override
    public CalendarDay getItem(int position) {
        CalendarDay item = cache.get(position);
        if (item == null){
            // Month 0 is January, so every item is the first day of its year.
            item = CalendarDay.from(firstYear.getYear() + position, 0, 1);
            cache.put(position, item);
        }
        return item;
    }
}
