/*
 * A pager adapter whose pages are HUISeasonPagerView instances, one for each date in the base
 * adapter's list. Like the month adapter, it builds that list with a YearRangeIndex and compares
 * dates with compareByMode at mode 2. It differs only in the page view type it creates, recognises
 * and locates. The base adapter calls these hooks to compare and search dates, match page views to
 * positions and build new pages.
 */
package hik.common.hui.calendar.horizontal;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.HUIMonthPagerView;
import hik.common.hui.calendar.pageview.HUISeasonPagerView;

import java.util.List;

import unnamed.CalendarConfig;
import unnamed.YearRangeIndex;

/**
 * 横向季视图分页
 */
public class HUISeasonViewPagerAdapter extends HUICalendarViewPagerAdapter {
    /**
     * The mode passed to compareByMode in compareDates and indexOfDate; it has the same value as
     * in the month adapter.
     */
    private static int pagerMode = 2;

    public HUISeasonViewPagerAdapter(Context context, CalendarConfig calendarConfig) {
        super(context, calendarConfig);
    }

    @Override
    protected DateRangeIndex createRangeIndex(CalendarDay minDate, CalendarDay maxDate) {
        return new YearRangeIndex(minDate, maxDate);
    }

    @Override
    protected int compareDates(CalendarDay oldDate, CalendarDay newDate) {
        // Returns -2 when either date is null, instead of comparing.
        return oldDate == null || newDate == null ?
                -2 :
                oldDate.compareByMode(newDate, pagerMode);
    }

    @Override
    protected int indexOfDate(List dates, CalendarDay date) {
        if (dates == null || date == null) {
            return -1;
        }

        int findIdx;
        // Linear scan for the first entry that matches under mode 2. Reaching dates.size() means
        // no match, which gives -1.
        for (findIdx = 0; findIdx < dates.size(); findIdx++) {
            if (date.compareByMode((CalendarDay) dates.get(findIdx),
                    pagerMode) == 0) {
                break;
            }
        }

        return findIdx < dates.size() ? findIdx : -1;
    }

    @Override
    protected boolean isPagerView(Object view) {
        return view instanceof HUISeasonPagerView;
    }

    @Override
    protected int getPagerViewPosition(HUICalendarPagerView view) {
        return findPosition((HUISeasonPagerView) view);
    }

    protected int findPosition(HUISeasonPagerView seasonPagerView) {
        CalendarDay day = seasonPagerView.getYear();
        // Uses equals through indexOf rather than compareByMode, so only an exact match with a
        // list entry gives a position; otherwise the result is -1.
        return getDates().indexOf(day);
    }

    @NonNull
    @Override
    protected HUICalendarPagerView createPagerView(int position, CalendarConfig config) {
        return createView(position, config);
    }

    @NonNull
    protected HUISeasonPagerView createView(int position, CalendarConfig config) {
        final HUISeasonPagerView pagerView =
                new HUISeasonPagerView(getContext(), config);
        // Each page is given the date stored at its position.
        pagerView.setPageDate(getDateAt(position));
        return pagerView;
    }
}
