/*
 * Five numeric wheels (year, month, day, hour, minute) edit one Calendar, displayTime, whose
 * instant is what getDisplayDate returns. setType chooses which wheels are visible and setRange
 * narrows the year wheel. setDisplayDate and setDisplayTimeToNow move displayTime and then
 * reposition every wheel through updateWheels. When a wheel stops scrolling, the fields up to that
 * wheel are collected and the day wheel is resized after a year or month change.
 * validateAgainstNow then either snaps everything back to the cached current time, depending on
 * mode, or writes those fields into displayTime.
 */
package hik.common.bbg.picktime.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.wheel.WheelView;
import hik.common.bbg.picktime.wheel.listener.OnWheelScrollListener;

import java.util.Calendar;

import unnamed.DateUtils;
import unnamed.NumericWheelAdapter;

/**
 * 时间选择控件
 */

public class TimePickView extends BaseTimeView implements OnWheelScrollListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;

    @TimeType
    private String type;

    /**
     * Created lazily through getDisplayTime; getDisplayDate reads only this value.
     */
    private Calendar displayTime;

    public TimePickView(Context context) {
        super(context);
    }

    public TimePickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbg_picktime_view_time_pick;
    }

    @Override
    protected void initChildViews(Context context) {
        setOrientation(VERTICAL);
        titleView = findViewById(R.id.dialog_title_view);

        yearWheel = findViewById(R.id.iwv_year);
        monthWheel = findViewById(R.id.iwv_month);
        dayWheel = findViewById(R.id.iwv_day);
        hourWheel = findViewById(R.id.iwv_hour);
        minuteWheel = findViewById(R.id.iwv_minute);

        // This runs from the BaseTimeView constructor, so the year span comes from the default
        // bounds and the day count from the current month. setRange and updateDayAdapter adjust
        // them later.
        yearAdapter = new NumericWheelAdapter(context,
                getMinTime().get(Calendar.YEAR),
                getMaxTime().get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
        monthAdapter = new NumericWheelAdapter(context, 1, 12, getTwoDigitText(R.string.picktime_wf_month));
        int displayDay = getDisplayDayCount();
        dayAdapter = new NumericWheelAdapter(context, 1, displayDay, getTwoDigitText(R.string.picktime_wf_day));
        hourAdapter = new NumericWheelAdapter(context, 0, 23, getTwoDigitText(R.string.picktime_wf_hour));
        minuteAdapter = new NumericWheelAdapter(context, 0, 59, getTwoDigitText(R.string.picktime_wf_minute));

        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        // This view is the scroll listener of every wheel, and onScrollingFinished tells the
        // wheels apart by reference.
        yearWheel.addScrollingListener(this);
        monthWheel.addScrollingListener(this);
        dayWheel.addScrollingListener(this);
        hourWheel.addScrollingListener(this);
        minuteWheel.addScrollingListener(this);
    }

    private String getTwoDigitText(@StringRes int id) {
        return DisplayFormat.get2DFormat(getContext(), id);
    }

    private String getFourDigitText(@StringRes int id) {
        return DisplayFormat.get4DFormat(getContext(), id);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        // Nothing to do
    }

    @Override
    public void onScrollingFinished(WheelView finishWheel) {
        //如果是是年份，月份，要联动设置day
        int year = yearWheel.getCurrentItem() + yearAdapter.getMinValue();
        // Wheel indexes are offsets: year index 3 over minimum M gives M+3, and month and day
        // indexes are one less than the value, so month index 0 is January.
        int month = monthWheel.getCurrentItem() + 1;
        // Each branch validates only the fields up to the wheel that stopped: a day change passes
        // three values and a minute change five.
        if (finishWheel == yearWheel || finishWheel == monthWheel) {
            updateDayAdapter(year, month);
            validateAgainstNow(year, month, dayWheel.getCurrentItem() + 1);
        } else if (finishWheel == dayWheel) {
            validateAgainstNow(year, month, dayWheel.getCurrentItem() + 1);
        } else if (finishWheel == hourWheel) {
            validateAgainstNow(year, month, dayWheel.getCurrentItem() + 1,
                    hourWheel.getCurrentItem());
        } else if (finishWheel == minuteWheel) {
            validateAgainstNow(year, month, dayWheel.getCurrentItem() + 1,
                    hourWheel.getCurrentItem(),
                    minuteWheel.getCurrentItem());
        }
    }

    @TimeType
    public String getType() {
        return type;
    }

    /**
     * 设置时间的类型，y,ym,ymd,ymdh...
     */
    public void setType(@TimeType String type) {
        // The same type returns at once and leaves visibility as it is.
        if (TextUtils.equals(this.type, type)) return;
        this.type = type;
        // Only the exact strings below are matched; any other value falls to the default and shows
        // all five wheels.
        switch (this.type) {
            case "yyyy":
                yearWheel.setVisibility(VISIBLE);
                monthWheel.setVisibility(GONE);
                dayWheel.setVisibility(GONE);
                hourWheel.setVisibility(GONE);
                minuteWheel.setVisibility(GONE);
                break;
            case "yyyymm":
                yearWheel.setVisibility(VISIBLE);
                monthWheel.setVisibility(VISIBLE);
                dayWheel.setVisibility(GONE);
                hourWheel.setVisibility(GONE);
                minuteWheel.setVisibility(GONE);
                break;
            case "yyyyMMdd":
                yearWheel.setVisibility(VISIBLE);
                monthWheel.setVisibility(VISIBLE);
                dayWheel.setVisibility(VISIBLE);
                hourWheel.setVisibility(GONE);
                minuteWheel.setVisibility(GONE);

                break;
            case "yyyyMMddHH":
                yearWheel.setVisibility(VISIBLE);
                monthWheel.setVisibility(VISIBLE);
                dayWheel.setVisibility(VISIBLE);
                hourWheel.setVisibility(VISIBLE);
                minuteWheel.setVisibility(GONE);
                break;
            case "yyyyMMddHHmm":
            default:
                yearWheel.setVisibility(VISIBLE);
                monthWheel.setVisibility(VISIBLE);
                dayWheel.setVisibility(VISIBLE);
                hourWheel.setVisibility(VISIBLE);
                minuteWheel.setVisibility(VISIBLE);
                break;
        }
    }

    private Calendar getDisplayTime() {
        if (displayTime == null) {
            displayTime = Calendar.getInstance();
        }
        return displayTime;
    }

    private int getDisplayDayCount() {
        Calendar calendar = getDisplayTime();
        // Calendar.MONTH counts from 0, hence the +1: a February display time passes month 2.
        return DateUtils.getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 设置当前时间为现在的时间
     */
    public void setDisplayTimeToNow() {
        // This uses the cached now from BaseTimeView, which is the instant first requested, not a
        // new reading.
        getDisplayTime().setTime(getNowTime().getTime());
        updateWheels();
    }

    /**
     * 设置对话框显示的时间
     */
    public void setDisplayDate(long displayDate) {
        // A timestamp of zero or less is ignored, leaving displayTime and the wheels unchanged.
        if (displayDate > 0) {
            getDisplayTime().setTimeInMillis(displayDate);
            updateWheels();
        }
    }

    /**
     * 获得当前对话框所显示的时间
     */
    public long getDisplayDate() {
        return getDisplayTime().getTimeInMillis();
    }

    public void setRange(long min, long max) {
        // A bound of 0 or less leaves the existing min or max untouched; if both bounds are,
        // nothing changes at all.
        boolean repick = false;
        if (min > 0) {
            repick = true;
            getMinTime().setTimeInMillis(min);
        }
        if (max > 0) {
            repick = true;
            getMaxTime().setTimeInMillis(max);
        }
        if (repick) {
            // 仅使用了年控件的限制功能
            int minYear = getMinTime().get(Calendar.YEAR);
            int maxYear = getMaxTime().get(Calendar.YEAR);
            // The non-short-circuit | makes both setters run even when the first reports a change.
            // The wheel is bound again if either one did.
            if (yearAdapter.setMinValue(minYear)
                    | yearAdapter.setMaxValue(maxYear)) {
                yearWheel.setAdapter(yearAdapter);

                // The day count is taken from displayTime's month, not from the wheels.
                int dayCount = getDisplayDayCount();
                if (dayAdapter.setMaxValue(dayCount)) {
                    dayWheel.setAdapter(dayAdapter);
                }
            }
        }
    }

    /**
     * 切换到指定的时间，时间为 {@link #displayTime}
     */
    private void updateWheels() {
        // Indexes depend on the year adapter's current minimum, so setRange must come before this
        // for the year to land on the right item.
        int minYear = yearAdapter.getMinValue();
        Calendar calendar = getDisplayTime();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        yearWheel.setCurrentItem(year - minYear);
        monthWheel.setCurrentItem(month - 1);

        // 需要动态设置天数的最大值，这里必须手动设置
        updateDayAdapter(year, month);
        // updateDayAdapter has already given the day wheel the month's length. Any clamping it did
        // is overridden by this index.
        dayWheel.setCurrentItem(day - 1);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    /**
     * 更新天数的显示，更新到 day wheel view 上
     */
    private void updateDayAdapter(int year, int month) {
        // Example: day 31 is shown and the month changes to a 30-day month. The max becomes 30,
        // the adapter is bound again, and since 30 < 31 the index moves to 29, which is day 30.
        // Nothing changes when setMaxValue reports no change.
        int dayCount = DateUtils.getDaysInMonth(year, month);
        int oldDay = dayWheel.getCurrentItem() + 1;
        if (dayAdapter.setMaxValue(dayCount)) {
            dayWheel.setAdapter(dayAdapter);
            if (dayCount < oldDay) {
                // day wheel view默认从0开始，且比真实的day值小1
                dayWheel.setCurrentItem(dayCount - 1);
            }
        }
    }

    /**
     * Position i gives the Calendar field for values[i] in validateAgainstNow. Callers pass at
     * most five values, in this order.
     */
    private final int[] calendarFields = {
            Calendar.YEAR,
            Calendar.MONTH,
            Calendar.DATE,
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE
    };

    /**
     * 与当前时间比较，超出模式限制时重置为当前时间，否则写入显示时间
     *
     * @param values 依次对应 {@link #calendarFields} 的值
     */
    private void validateAgainstNow(@NonNull int... values) {
        boolean validate = false;
        Calendar now = getNowTime();
        int[] realField = new int[values.length];
        // realField holds the cached now for the same leading fields, with the month shifted to
        // 1–12, so both arrays line up element by element.
        for (int i = 0, size = values.length; i < size; i++) {
            int field = calendarFields[i];
            if (field == Calendar.MONTH) {
                // Calendar的月份是从0开始的，这里和wheel view上保持一致
                realField[i] = now.get(field) + 1;
            } else {
                realField[i] = now.get(field);
            }
        }
        // Mode 1 resets when DateUtils.isGreater(values, now) holds, and mode 2 when
        // isGreater(now, values) does. Mode 0, and any other value, never resets.
        switch (mode) {
            case 1:
                validate = DateUtils.isGreater(values, realField);
                break;
            case 2:
                validate = DateUtils.isGreater(realField, values);
                break;
        }
        if (validate) {
            // A reset copies the whole cached now instant, not just the compared fields, and then
            // repositions every wheel.
            getDisplayTime().setTimeInMillis(getNowTime().getTimeInMillis());
            updateWheels();
        } else {
            Calendar calendar = getDisplayTime();
            int field;
            int value;
            // Only the passed fields are written. For example, a day change sets year, month and
            // date and leaves hour and minute in displayTime as they were.
            for (int i = 0, size = values.length; i < size; i++) {
                value = values[i];
                field = calendarFields[i];
                if (field == Calendar.MONTH) {
                    // Calendar的月份从0开始
                    calendar.set(field, value - 1);
                } else {
                    calendar.set(field, value);
                }
            }
        }
    }
}
