/*
 * Vertical calendar with one year per row, each a season pager of four three-month cells. Rows are
 * indexed by YearRangeIndex and titled as in the month adapter, with the year title resource as
 * the default pattern.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.HUISeasonPagerView;

import java.util.List;

import unnamed.CalendarConfig;
import unnamed.MonthTitleFormatter;
import unnamed.YearRangeIndex;

/**
 * Season 对象
 */

public class HUISeasonRecyclerViewAdapter extends HUICalendarRecyclerViewAdapter {
    HUISeasonRecyclerViewAdapter(Context context, CalendarConfig attr) {
        super(context, attr);
    }

    @Override
    protected DateRangeIndex createRangeIndex(CalendarDay min, CalendarDay max) {
        return new YearRangeIndex(min, max);
    }

    protected HUISeasonPagerView createSeasonPagerView(CalendarConfig attr) {
        return new HUISeasonPagerView(getContext(), attr);
    }

    @Override
    protected HUICalendarPagerView createPagerView(CalendarConfig attr) {
        return createSeasonPagerView(attr);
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

    @Override
    List<CalendarDay> getSortedSelectedDates() {
        List<CalendarDay> sortedDates = super.getSortedSelectedDates();
        // Fewer than two dates are returned sorted and otherwise unchanged.
        if (sortedDates.size() < 2) {
            return sortedDates;
        }

        CalendarDay lastDay = sortedDates.get(1);
        sortedDates.set(1, CalendarDay.of(lastDay.getYear(), lastDay.getMonth() + 2, lastDay.getDay()));

        return sortedDates;
    }
}
