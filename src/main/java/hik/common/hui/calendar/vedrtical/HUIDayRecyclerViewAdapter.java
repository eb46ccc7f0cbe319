/*
 * Vertical calendar with one month per row. Positions map to months through MonthRangeIndex, and
 * each row holds a day pager built with the configured first day of week. Titles come from the set
 * formatter, else the config's title pattern, else the month title string resource.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.HUIDayPagerView;

import unnamed.CalendarConfig;
import unnamed.MonthRangeIndex;
import unnamed.MonthTitleFormatter;

public class HUIDayRecyclerViewAdapter extends HUICalendarRecyclerViewAdapter {

    HUIDayRecyclerViewAdapter(Context context, CalendarConfig attr) {
        super(context, attr);
    }

    @Override
    protected DateRangeIndex createRangeIndex(CalendarDay min, CalendarDay max) {
        return new MonthRangeIndex(min, max);
    }

    protected HUIDayPagerView createDayPagerView(CalendarConfig attr) {
        return new HUIDayPagerView(getContext(),
                attr, getFirstDayOfWeek(), true);
    }

    @Override
    protected HUICalendarPagerView createPagerView(CalendarConfig attr) {
        return createDayPagerView(attr);
    }

    @Override
    protected DateFormatYMFormatter createFormatter() {
        if (formatter != null) {
            return formatter;
        }

        // When no formatter was set, a new one is built on each call.
        if (attr.titlePattern == null) {
            return new MonthTitleFormatter(context.getResources()
                    .getString(R.string.hui_calendar_month_title));
        } else {
            return new MonthTitleFormatter(attr.titlePattern);
        }
    }
}
