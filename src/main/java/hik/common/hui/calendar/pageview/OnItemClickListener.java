/*
 * Callbacks for calendar taps: one receives the tapped item view, the other a selected range.
 */
package hik.common.hui.calendar.pageview;

import hik.common.hui.calendar.itemview.HUIBaseItemView;

import unnamed.CalendarRange;

/**
 * 日历条目的鼠标点击监听
 */
public interface OnItemClickListener {
    /**
     * 日历点击回调
     */
    void onItemClickListener(HUIBaseItemView view);
    void onRangeClickListener(CalendarRange calendarRange);
}
