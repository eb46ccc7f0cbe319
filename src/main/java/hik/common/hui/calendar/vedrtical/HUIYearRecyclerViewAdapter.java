/*
 * The year-mode list adapter. It supplies the base adapter with a year-based range index, a
 * HUIYearPagerView per item and a year title formatter. The index and the default formatter both
 * take attr.yearSetting.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.HUIYearPagerView;

import unnamed.CalendarConfig;
import unnamed.YearRangeIndex;
import unnamed.YearPagerFormatter;

/**
 * 自定义年滚动日历
 */
public class HUIYearRecyclerViewAdapter extends HUICalendarRecyclerViewAdapter {

    HUIYearRecyclerViewAdapter(Context context, CalendarConfig attrs) {
        super(context, attrs);
    }

    @Override
    protected DateRangeIndex createRangeIndex(CalendarDay min, CalendarDay max) {
        return new YearRangeIndex(min, max, attr.yearSetting);
    }

    @Override
    protected HUICalendarPagerView createPagerView(CalendarConfig manager) {
        return createYearPagerView(manager);
    }

    /**
     * Protected, so a subclass can override it to return its own HUIYearPagerView.
     */
    protected HUIYearPagerView createYearPagerView(CalendarConfig manager) {
        return new HUIYearPagerView(getContext(), manager);
    }

    @Override
    protected DateFormatYMFormatter createFormatter() {
        // A formatter already held in the formatter field is returned as is. Otherwise the title
        // uses attr.yearTitlePattern, or the hui_calendar_yyyy_title string when that pattern is
        // null.
        if (formatter != null) {
            return formatter;
        }
        String title = attr.yearTitlePattern == null ? context.getResources().getString(R.string.hui_calendar_yyyy_title) : attr.yearTitlePattern;
        return new YearPagerFormatter(attr.yearSetting, title);
    }
}
