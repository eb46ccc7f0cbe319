/*
 * Extends the day adapter so that tapping a day reports the whole week that contains it as a
 * range. The adapter registers itself with its parent as the date-click listener and keeps the
 * caller's listener separately. Each item click becomes a CalendarRange from the week's first day,
 * set by calendarConfig.firstDayOfWeek, to its last day. When future dates are not allowed, that
 * last day is clipped to today.
 */
package hik.common.hui.calendar.horizontal;

import android.content.Context;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.itemview.HUIBaseItemView;
import hik.common.hui.calendar.pageview.OnItemClickListener;

import java.util.Calendar;

import unnamed.CalendarConfig;
import unnamed.CalendarRange;

/**
 * @desc : 周视图
 */
public class HUIWeekViewPagerAdapter extends HUIDayViewPagerAdapter implements OnItemClickListener {
    /**
     * The caller's listener, which receives week ranges instead of single-day clicks.
     */
    private OnItemClickListener dateClickListener;

    public HUIWeekViewPagerAdapter(Context context, CalendarConfig calendarConfig) {
        super(context, calendarConfig);

        // This goes through super because the override below only stores the caller's listener and
        // never reaches the parent.
        super.setOnDateClickListener(this);
    }

    @Override
    public void setOnDateClickListener(OnItemClickListener listener) {
        this.dateClickListener = listener;
    }

    /**
     * Range events that reach this adapter as a listener are ignored; only item clicks are turned
     * into ranges.
     */
    @Override
    public void onRangeClickListener(CalendarRange range) {
        // 无需处理
    }

    @Override
    public void onItemClickListener(HUIBaseItemView view) {
        if (dateClickListener == null) {
            return;
        }

        // A clone is taken so the week arithmetic never changes the Calendar returned by
        // toCalendar.
        Calendar clone = (Calendar) view.getDate().toCalendar().clone();
        CalendarDay minDate = CalendarDay.from(getWeekStart(clone));
        CalendarDay maxDate = CalendarDay.from(getWeekEnd(clone, calendarConfig.allowFutureDates));

        dateClickListener.onRangeClickListener(new CalendarRange(minDate, maxDate));
    }

    private Calendar getWeekStart(Calendar calendar) {
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        Calendar clone = (Calendar) calendar.clone();
        // Example with Monday (2) as the first day: Wednesday (4) gives 2-4 = -2 days, back to
        // Monday. Sunday (1) is below 2, so it gives 2-1-7 = -6 days, back to the Monday before
        // it.
        if (currentDayOfWeek >= calendarConfig.firstDayOfWeek) {
            clone.add(Calendar.DAY_OF_WEEK, calendarConfig.firstDayOfWeek - currentDayOfWeek);
        } else {
            // 当前日早于一周起始日时，回退到上一周的起始日
            clone.add(Calendar.DAY_OF_WEEK,
                    calendarConfig.firstDayOfWeek - currentDayOfWeek - 7);
        }

        return clone;
    }

    private Calendar getWeekEnd(Calendar calendar, boolean allowFutureDates) {
        Calendar clone = getWeekStart(calendar);
        // The week end is six days after the start, so the range always spans seven days before
        // any clipping.
        clone.add(Calendar.DAY_OF_WEEK, 6);

        if (allowFutureDates) {
            return clone;
        }

        Calendar today = Calendar.getInstance();

        // Compares the year first, then the day of the year, ignoring time. A week ending in an
        // earlier year always counts as not after today.
        boolean notAfterToday = clone.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (clone.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && clone.get(Calendar.DAY_OF_YEAR) <= today.get(Calendar.DAY_OF_YEAR));
        return notAfterToday ? clone : today;
    }
}
