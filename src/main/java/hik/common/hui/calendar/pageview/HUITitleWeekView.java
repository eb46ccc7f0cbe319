/*
 * Draws the row of seven week-day headings above the calendar pages. The children are rebuilt
 * whenever the first day of week changes, each taking the next weekday number. Once a config is
 * set, each heading takes the config's week-day text color and size. Measuring and layout reuse
 * the pager's static grid helpers with one row, seven columns, the safe padding and an 8 dp gap.
 */
package hik.common.hui.calendar.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.itemview.HUIWeekDayView;

import java.util.Calendar;

import unnamed.CalendarConfig;

public class HUITitleWeekView extends ViewGroup {
    private CalendarConfig attr;
    private int firstDayOfWeek;
    private final int padding = getResources().getDimensionPixelSize(R.dimen.hui_safe_padding);
    private final int itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
            .getDisplayMetrics());

    public HUITitleWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_background));
        // firstDayOfWeek starts at 0, so this call always builds the seven headings, before any
        // config exists to style them.
        setFirstDayOfWeek(Calendar.SUNDAY);
    }

    public void setAttr(CalendarConfig attr) {
        // Stored before setFirstDayOfWeek so headings rebuilt by that call are styled too; the
        // loop then styles all current children. attr must be non-null.
        this.attr = attr;
        setFirstDayOfWeek(this.attr.firstDayOfWeek);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            HUIWeekDayView item = (HUIWeekDayView) getChildAt(i);
            applyAttr(item, this.attr);
        }
    }

    public void setFirstDayOfWeek(int day) {
        // An unchanged day keeps the existing children without rebuilding.
        if (firstDayOfWeek == day) {
            return;
        }

        firstDayOfWeek = day;

        addWeekDays(day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        HUICalendarPagerView.Dimensions dimensions = HUICalendarPagerView.measureChildren(
                widthMeasureSpec, heightMeasureSpec, this,
                padding, itemSpacing,
                getRows(), getColumns());
        setMeasuredDimension(dimensions.width, dimensions.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        HUICalendarPagerView.layoutChildren(this, padding, itemSpacing, getColumns());
    }

    private int getColumns() {
        return 7;
    }

    private int getRows() {
        return 1;
    }

    /**
     * 根据布局信息，添加一组周标题View
     */
    private void addWeekDays(int firstDay) {
        removeAllViews();

        for (int i = 0; i < getColumns(); i++) {
            HUIWeekDayView child = new HUIWeekDayView(getContext(), firstDay);
            applyAttr(child, attr);
            addView(child);

            firstDay++;
            // Wraps weekday numbers past 7 back to 1: starting at 3 gives 3, 4, 5, 6, 7, 1, 2.
            if (firstDay > 7) {
                firstDay = firstDay % 7;
            }
        }
    }

    /**
     * 属性处理
     */
    private void applyAttr(HUIWeekDayView child, CalendarConfig attr) {
        if (attr == null) {
            return;
        }

        // Each heading gets a fresh config holding only the week-day color and size as its text
        // color and size.
        CalendarConfig mWeekAttr = new CalendarConfig();
        mWeekAttr.textColor = attr.weekDayTextColor;
        mWeekAttr.textSize = attr.weekDayTextSize;
        child.setAttr(mWeekAttr);
    }
}
