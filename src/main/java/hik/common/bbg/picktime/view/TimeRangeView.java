/*
 * Lays out a two-row date picker: one set of year, month and day wheels for the start of a range
 * and another for its end, each kept in step with its own Calendar. initChildViews binds the six
 * wheels to numeric adapters whose year span comes from the minimum and maximum times, then seeds
 * both sides with the current time. When a wheel stops, onStop reads that side's three wheels,
 * resizes that side's day adapter for the chosen month, and passes the date to setDisplayDate.
 * setDisplayDate either stores the date or, depending on mode, snaps it back to now and redraws
 * the wheels. The public setters and setRange write the calendars or bounds, then push them back
 * onto the wheels through updateStartWheels and updateEndWheels.
 */
package hik.common.bbg.picktime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.wheel.IOSWheelView;
import hik.common.bbg.picktime.wheel.listener.OnWheelChangedListener;

import java.util.Calendar;

import unnamed.DateUtils;
import unnamed.NumericWheelAdapter;

public class TimeRangeView extends BaseTimeView implements OnWheelChangedListener {

    private IOSWheelView startYearWheel;
    private IOSWheelView startMonthWheel;
    private IOSWheelView startDayWheel;
    private IOSWheelView endYearWheel;
    private IOSWheelView endMonthWheel;
    private IOSWheelView endDayWheel;

    /**
     * These are the backing dates for each side, created on first use by getDisplayTimeStart and
     * getDisplayTimeEnd. initChildViews creates both through setStartToNow and setEndToNow, and
     * getStartTime and getEndTime read the fields directly on the assumption that this has
     * happened.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * A year wheel's item index is the year minus its adapter's minimum value, so a year three
     * above the minimum sits on item 3. Month and day wheels are 1-based values on 0-based items,
     * so item 0 means month or day 1.
     */
    private NumericWheelAdapter startYearAdapter;
    private NumericWheelAdapter startMonthAdapter;
    private NumericWheelAdapter startDayAdapter;
    private NumericWheelAdapter endYearAdapter;
    private NumericWheelAdapter endMonthAdapter;
    private NumericWheelAdapter endDayAdapter;

    public TimeRangeView(Context context) {
        super(context);
    }

    public TimeRangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeRangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbg_picktime_view_time_range;
    }

    @Override
    protected void initChildViews(Context context) {
        // Layout inflation from getLayoutId is assumed to be done by the base class before this
        // runs, since every lookup below relies on it.
        setOrientation(LinearLayout.VERTICAL);

        titleView = findViewById(R.id.dialog_title_view);
        startYearWheel = findViewById(R.id.iwv_start_year);
        startMonthWheel = findViewById(R.id.iwv_start_month);
        startDayWheel = findViewById(R.id.iwv_start_day);
        endYearWheel = findViewById(R.id.iwv_end_year);
        endMonthWheel = findViewById(R.id.iwv_end_month);
        endDayWheel = findViewById(R.id.iwv_end_day);

        // Year bounds are read from getMinTime and getMaxTime only here and in setRange, so later
        // changes to those calendars reach the wheels only through setRange.
        startYearAdapter    = new NumericWheelAdapter(context, getMinTime().get(Calendar.YEAR), getMaxTime().get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
        endYearAdapter      = new NumericWheelAdapter(context, getMinTime().get(Calendar.YEAR), getMaxTime().get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
        startMonthAdapter   = new NumericWheelAdapter(context, 1, 12, getDimension(R.string.picktime_wf_month));
        endMonthAdapter     = new NumericWheelAdapter(context, 1, 12, getDimension(R.string.picktime_wf_month));

        // Calling these creates the display calendars at the current instant, so the day wheels
        // start sized for the current month; updateDayAdapter resizes them later.
        int startDayCount = getDisplayDayCountStart();
        int endDayCount = getDisplayDayCountEnd();

        startDayAdapter = new NumericWheelAdapter(context, 1, startDayCount, getDimension(R.string.picktime_wf_day));
        endDayAdapter = new NumericWheelAdapter(context, 1, endDayCount, getDimension(R.string.picktime_wf_day));

        startYearWheel.setAdapter(startYearAdapter);
        startMonthWheel.setAdapter(startMonthAdapter);
        startDayWheel.setAdapter(startDayAdapter);
        endYearWheel.setAdapter(endYearAdapter);
        endMonthWheel.setAdapter(endMonthAdapter);
        endDayWheel.setAdapter(endDayAdapter);

        startYearWheel.setOnWheelChangedListener(this);
        startMonthWheel.setOnWheelChangedListener(this);
        startDayWheel.setOnWheelChangedListener(this);
        endYearWheel.setOnWheelChangedListener(this);
        endMonthWheel.setOnWheelChangedListener(this);
        endDayWheel.setOnWheelChangedListener(this);

        // This runs last because updateStartWheels and updateEndWheels use the adapters and wheels
        // assigned above.
        setStartToNow();
        setEndToNow();
    }

    private String getDimension(@StringRes int stringResId) {
        // This supplies the label format for month and day values; getFourDigitText does the same
        // for years with the four-digit format.
        return DisplayFormat.get2DFormat(getContext(), stringResId);
    }

    private String getFourDigitText(@StringRes int stringResId) {
        return DisplayFormat.get4DFormat(getContext(), stringResId);
    }

    /**
     * Intermediate scroll values are ignored; the date is read only once a wheel settles, in
     * onStop.
     */
    @Override
    public void onChanged(View wheel, int oldValue, int newValue) {

    }

    @Override
    public void onStop(View wheel) {
        // Wheels are matched by identity, so each branch updates only the calendar of the side
        // that moved.
        if (startYearWheel == wheel || startMonthWheel == wheel) {
            int year    = startYearAdapter.getMinValue() + startYearWheel.getCurrentItem();
            // The year and month wheels decide how many days the month has, so the day adapter is
            // resized before the day item is read. The day is then whatever item the wheel holds
            // after its range changes, for example after dropping from 31 entries to 30.
            int month   = startMonthWheel.getCurrentItem() + 1;

            //先校验日是否有变更
            updateDayAdapter(true, year, month);
            //再校验具体某一天是否有变更
            int day     = startDayWheel.getCurrentItem() + 1;
            setDisplayDate(true, year, month, day);

        } else if (startDayWheel == wheel) {
            int year    = startYearAdapter.getMinValue() + startYearWheel.getCurrentItem();
            int month   = startMonthWheel.getCurrentItem() + 1;
            int day     = startDayWheel.getCurrentItem() + 1;

            setDisplayDate(true, year, month, day);

        } else if (endYearWheel == wheel || endMonthWheel == wheel) {
            int year    = endYearAdapter.getMinValue() + endYearWheel.getCurrentItem();
            int month   = endMonthWheel.getCurrentItem() + 1;

            //先校验日是否有变更
            updateDayAdapter(false, year, month);
            //再校验具体某一天是否有变更
            int day     = endDayWheel.getCurrentItem() + 1;
            setDisplayDate(false, year, month, day);

        } else if (endDayWheel == wheel) {
            int year    = endYearAdapter.getMinValue() + endYearWheel.getCurrentItem();
            int month   = endMonthWheel.getCurrentItem() + 1;
            int day     = endDayWheel.getCurrentItem() + 1;

            setDisplayDate(false, year, month, day);
        }
    }

    public void setStartToNow() {
        // This copies the instant instead of sharing the Calendar, so later edits to the display
        // calendar leave the value from getNowTime untouched.
        getDisplayTimeStart().setTime(getNowTime().getTime());

        updateStartWheels();
    }

    public void setEndToNow() {
        getDisplayTimeEnd().setTime(getNowTime().getTime());

        updateEndWheels();
    }

    public void setStartTime(long timeInMillis) {
        // Values of zero or less are silently ignored. Accepted values are not checked against the
        // min, the max or mode.
        if (timeInMillis > 0) {
            getDisplayTimeStart().setTimeInMillis(timeInMillis);

            updateStartWheels();
        }
    }

    public void setEndTime(long timeInMillis) {
        if (timeInMillis > 0) {
            getDisplayTimeEnd().setTimeInMillis(timeInMillis);

            updateEndWheels();
        }
    }

    public long getStartTime() {
        // The result includes the time of day last written into the calendar, because
        // setDisplayDate changes only the year, month and day fields.
        return startCalendar.getTimeInMillis();
    }

    public long getEndTime() {
        return endCalendar.getTimeInMillis();
    }

    /**
     * 设置边界
     * @param startInMillis 必须大于0，否则使用之前设置的min
     * @param endInMillis 必须大于0，否则使用之前设置的max
     */
    public void setRange(long startInMillis, long endInMillis) {
        boolean isChange = false;
        if (startInMillis > 0) {
            getMinTime().setTimeInMillis(startInMillis);
            isChange = true;
        }

        if (endInMillis > 0) {
            getMaxTime().setTimeInMillis(endInMillis);
            isChange = true;
        }

        if (isChange) {
            int minYear = getMinTime().get(Calendar.YEAR);
            int maxYear = getMaxTime().get(Calendar.YEAR);

            // The bitwise | is used so that updateMinValue and updateMaxValue both run; with || a
            // changed minimum would skip updating the maximum.
            boolean isYearChanged = startYearAdapter.updateMinValue(minYear) |
                    startYearAdapter.updateMaxValue(maxYear);
            if (isYearChanged) {
                startYearWheel.setAdapter(startYearAdapter);

                // The day count comes from the stored display calendar, not from the wheels,
                // because the wheels are about to be repositioned from that calendar.
                int dayCount = getDayCount(true);
                if (startDayAdapter.updateMaxValue(dayCount)) {
                    startDayWheel.setAdapter(startDayAdapter);
                }
                // Every year item index is an offset from the minimum year, so raising the minimum
                // by 2 moves the displayed year two items down. The wheels must be reset to keep
                // showing the same date.
                updateStartWheels();
            }

            isYearChanged = endYearAdapter.updateMinValue(minYear) |
                    endYearAdapter.updateMaxValue(maxYear);
            if (isYearChanged) {
                endYearWheel.setAdapter(endYearAdapter);

                int dayCount = getDayCount(false);
                if (endDayAdapter.updateMaxValue(dayCount)) {
                    endDayWheel.setAdapter(endDayAdapter);
                }
                updateEndWheels();
            }
        }
    }

    private int getDayCount(boolean isStart) {
        Calendar calendar;
        if (isStart) {
            calendar = getDisplayTimeStart();
        } else {
            calendar = getDisplayTimeEnd();
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding 1 matches the 1-based month used everywhere
        // DateUtils.getDaysInMonth is called here.
        int month = calendar.get(Calendar.MONTH) + 1;
        return DateUtils.getDaysInMonth(year, month);
    }

    private void updateStartWheels() {
        int minYear = getMinTime().get(Calendar.YEAR);

        Calendar calendar = getDisplayTimeStart();
        int showYear = calendar.get(Calendar.YEAR);
        int showMonth = calendar.get(Calendar.MONTH) + 1;
        int showDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Year and month are set first, then the day range is fitted to that month, and only then
        // is the day item chosen, so a day such as 31 has an item to land on.
        startYearWheel.setCurrentItem(showYear - minYear);
        startMonthWheel.setCurrentItem(showMonth - 1);
        updateDayAdapter(true, showYear, showMonth);
        startDayWheel.setCurrentItem(showDay - 1);
    }

    private void updateEndWheels() {
        int minYear = getMinTime().get(Calendar.YEAR);

        Calendar calendar = getDisplayTimeEnd();
        int showYear = calendar.get(Calendar.YEAR);
        int showMonth = calendar.get(Calendar.MONTH) + 1;
        int showDay = calendar.get(Calendar.DAY_OF_MONTH);

        endYearWheel.setCurrentItem(showYear - minYear);
        endMonthWheel.setCurrentItem(showMonth - 1);
        updateDayAdapter(false, showYear, showMonth);
        endDayWheel.setCurrentItem(showDay - 1);
    }

    /**
     * 调整field day的adapter
     */
    private void updateDayAdapter(boolean isStart, int year, int month) {
        // The adapter is reattached only when updateMaxValue reports a change, so the wheel is not
        // rebuilt when the month length stays the same.
        int dayCount = DateUtils.getDaysInMonth(year, month);
        if (isStart) {
            if (startDayAdapter.updateMaxValue(dayCount)) {
                startDayWheel.setAdapter(startDayAdapter);
            }
        } else {
            if (endDayAdapter.updateMaxValue(dayCount)) {
                endDayWheel.setAdapter(endDayAdapter);
            }
        }
    }

    /**
     * 根据<strong>需要显示的</strong>wheel的时间，设置<strong>确保最终时间</strong>Calendar的时间
     *
     * @param isStart 开始time还是结束time
     * @param year 显示的年
     * @param month 显示的月份
     * @param day 显示的日
     */
    private void setDisplayDate(boolean isStart, int year, int month, int day) {
        Calendar displayCalendar;
        if (isStart) {
            displayCalendar = getDisplayTimeStart();
        } else {
            displayCalendar = getDisplayTimeEnd();
        }

        Calendar nowCalendar = getNowTime();
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

        // isNowDay is needed because isNowAfterTarget alone does not separate "target equals
        // today" from "target after today". Without it, mode 1 would also reset a pick of today
        // itself.
        boolean isNowDay = year == nowYear
                && month == nowMonth
                && day == nowDay;
        boolean isNowAfterTarget = DateUtils.isGreater(
                new int[]{nowYear, nowMonth, nowDay},
                new int[]{year, month, day});

        // mode 1 resets dates after today, mode 2 resets dates before today
        if (mode == 1 && !isNowAfterTarget && !isNowDay
                || mode == 2 && isNowAfterTarget) {
            // The whole instant, time of day included, is taken from now. The wheels are then
            // redrawn because they still show the rejected date.
            displayCalendar.setTimeInMillis(nowCalendar.getTimeInMillis());

            if (isStart) {
                updateStartWheels();
            } else {
                updateEndWheels();
            }
        } else {
            // Calendar recomputes fields only on the next read, so setting all three before any
            // get avoids an early roll-over. For example, a stored day of 31 cannot spill into the
            // next month while the month field alone has changed.
            displayCalendar.set(Calendar.YEAR, year);
            displayCalendar.set(Calendar.MONTH, month - 1);
            displayCalendar.set(Calendar.DAY_OF_MONTH, day);
        }
    }

    private Calendar getDisplayTimeStart() {
        // The calendar is created on first request at the current time, so any caller, including
        // the day-count helpers used during initChildViews, gets a non-null value.
        if (null == startCalendar) {
            startCalendar = Calendar.getInstance();
        }

        return startCalendar;
    }

    private int getDisplayDayCountStart() {
        Calendar calendarStart = getDisplayTimeStart();

        int year = calendarStart.get(Calendar.YEAR);
        int month = calendarStart.get(Calendar.MONTH) + 1;

        // This gives the number of days in the start calendar's month, which sets the start day
        // wheel's initial size.
        return DateUtils.getDaysInMonth(year, month);
    }

    private Calendar getDisplayTimeEnd() {
        // This works the same way as getDisplayTimeStart, but for the end side.
        if (null == endCalendar) {
            endCalendar = Calendar.getInstance();
        }

        return endCalendar;
    }

    private int getDisplayDayCountEnd() {
        Calendar calendarEnd = getDisplayTimeEnd();

        int year = calendarEnd.get(Calendar.YEAR);
        int month = calendarEnd.get(Calendar.MONTH) + 1;

        // This gives the number of days in the end calendar's month, which sets the end day
        // wheel's initial size.
        return DateUtils.getDaysInMonth(year, month);
    }

}
