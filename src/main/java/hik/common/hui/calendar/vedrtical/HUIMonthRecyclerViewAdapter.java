/*
 * Vertical calendar with one year per row, each holding a month pager. The nested YearIndex maps
 * positions to consecutive years from the display range's first year. Titles come from the set
 * formatter, else the config's title pattern, else the year title string resource.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.HUIMonthPagerView;

import unnamed.CalendarConfig;
import unnamed.MonthTitleFormatter;

public class HUIMonthRecyclerViewAdapter extends HUICalendarRecyclerViewAdapter {
    HUIMonthRecyclerViewAdapter(Context context, CalendarConfig attr) {
        super(context, attr);
    }

    @Override
    protected DateRangeIndex createRangeIndex(CalendarDay min, CalendarDay max) {
        // One row per year between the bounds of the display range.
        return new YearIndex(min, max);
    }

    protected HUIMonthPagerView createMonthPagerView(CalendarConfig attr) {
        return new HUIMonthPagerView(getContext(), attr);
    }

    @Override
    protected HUICalendarPagerView createPagerView(CalendarConfig attr) {
        return createMonthPagerView(attr);
    }

    @Override
    protected DateFormatYMFormatter createFormatter() {
        if (formatter != null) {
            return formatter;
        }

        if (attr.titlePattern == null) {
            return new MonthTitleFormatter(context.getResources()
                    .getString(R.string.hui_calendar_yyyy_title));
        } else {
            return new MonthTitleFormatter(attr.titlePattern);
        }
    }

    /**
     * 每年一页的索引
     */
    class YearIndex implements DateRangeIndex {
        private final int count;
        private final CalendarDay startDate;
        private SparseArrayCompat<CalendarDay> indexCache = new SparseArrayCompat<>();

        YearIndex(CalendarDay mMin, CalendarDay mMax) {
            // Keeps min's year and month at day 1; only the year is used when indexing.
            this.startDate = CalendarDay.of(mMin.getYear(), mMin.getMonth(), 1);
            // Count is the inclusive year span: min in year Y and max in Y + 3 give 3 + 1 = 4
            // rows.
            this.count = indexOf(CalendarDay.of(mMax.getYear(), mMax.getMonth(), 1)) + 1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int indexOf(CalendarDay day) {
            // Only the year matters, so any day in the start year maps to 0. The base adapter
            // clamps out-of-range days before calling this.
            return day.getYear() - startDate.getYear();
        }

        @Override
        public CalendarDay getItem(int position) {
            // Each position's page date is built once and then served from the cache, which holds
            // one entry per visited position.
            CalendarDay date = indexCache.get(position);
            if (date != null) {
                return date;
            }
            date = CalendarDay.of(startDate.getYear() + position, 1, 1);
            indexCache.put(position, date);
            return date;
        }
    }
}
