/*
 * A week-mode list that reuses the day adapter's drawing but turns each day tap into a range
 * spanning that day's week. The constructor registers this object as the parent's click listener.
 * The overridden setOnDateClickListener stores the outside listener here instead of replacing that
 * registration. The week starts on attr.firstDayOfWeek, and its end is clipped to today unless
 * attr.futureSelectable is set.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.itemview.HUIBaseItemView;
import hik.common.hui.calendar.pageview.OnItemClickListener;

import java.util.Calendar;

import unnamed.CalendarConfig;
import unnamed.CalendarRange;

/**
 * 自定义周滚动日历
 *
 * @see HUIDayRecyclerViewAdapter
 */
public class HUIWeekRecyclerViewAdapter extends HUIDayRecyclerViewAdapter implements OnItemClickListener {
    /**
     * The outside listener that receives week ranges; when it is null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    HUIWeekRecyclerViewAdapter(Context context, CalendarConfig config) {
        super(context, config);
        // This must call super, because this class's own override would store this object in
        // itemClickListener instead.
        super.setOnDateClickListener(this);
    }

    @Override
    public void setOnDateClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onItemClickListener(HUIBaseItemView view) {
        if (itemClickListener == null)
            return;
        // The clone leaves the tapped day's Calendar untouched while the week bounds are computed.
        Calendar calendar = (Calendar) view.getDate().getCalendar().clone();
        CalendarDay minDay = CalendarDay.from(getWeekStart(calendar));
        CalendarDay maxDay = CalendarDay.from(getWeekEnd(calendar, attr.futureSelectable));
        itemClickListener.onRangeClickListener(new CalendarRange(minDay, maxDay));
    }

    /**
     * Left empty, because the parent adapter sends this object only single-item clicks.
     */
    @Override
    public void onRangeClickListener(CalendarRange rangeListener) {
    }

    /**
     * Day numbers follow Calendar constants, Sunday 1 to Saturday 7. With Monday (2) as the first
     * day, a Wednesday (4) steps back 2 days to Monday. A Sunday (1) is below 2, so it steps back
     * 1 + 7 - 2 = 6 days to the previous Monday.
     */
    private Calendar getWeekStart(Calendar calendar) {
        int curWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar weekStart = (Calendar) calendar.clone();
        if (curWeekDay >= attr.firstDayOfWeek) {
            weekStart.add(Calendar.DAY_OF_WEEK, -(curWeekDay - attr.firstDayOfWeek));
        } else {
            weekStart.add(Calendar.DAY_OF_WEEK, -(curWeekDay + 7 - attr.firstDayOfWeek));
        }
        return weekStart;
    }

    /**
     * The end is the start plus 6 days, for example Monday to Sunday. When rangeLimit is false,
     * the end is checked by year and then by day of year. An end after today returns
     * Calendar.getInstance(), which carries the current time of day.
     */
    private Calendar getWeekEnd(Calendar calendar, boolean rangeLimit) {
        Calendar weekStart = this.getWeekStart(calendar);
        weekStart.add(Calendar.DAY_OF_WEEK, 6);

        if (rangeLimit)
            return weekStart;

        // a week end later than today is cut back to today
        Calendar maxCalendar = Calendar.getInstance();
        if (weekStart.get(Calendar.YEAR) > maxCalendar.get(Calendar.YEAR) ||
                (weekStart.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                        && weekStart.get(Calendar.DAY_OF_YEAR) > maxCalendar.get(Calendar.DAY_OF_YEAR))) {
            weekStart = maxCalendar;
        }
        return weekStart;
    }
}
