/*
 * A weekday header cell that reuses the calendar cell view but shows a fixed weekday label from
 * string resources. It reports -1 from getDayOfMonth, so the base logic treats it as enabled and
 * never applies the empty style. It is measured 40dp tall instead of 48dp.
 */
package hik.common.hui.calendar.itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.format.WeekDayFormatter;

import java.util.Calendar;

import unnamed.CalendarConfig;
import unnamed.CalendarUtils;

@SuppressLint("ViewConstructor")
public class HUIWeekDayView
        extends HUIBaseItemView {
    /**
     * Calendar day-of-week constant, SUNDAY through SATURDAY, used to choose the label resource.
     */
    private int dayOfWeek;

    private WeekDayFormatter formatter = WeekDayFormatter.DEFAULT;

    public HUIWeekDayView(Context context, int dayOfWeek) {
        super(context);
        setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= 17) {
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        setDayOfWeek(dayOfWeek);
    }

    /**
     * Sets the weekday text size and color directly; later base refreshes, such as setSelected or
     * setDate, apply the base text styles over these.
     */
    public void setTextStyle(CalendarConfig style) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.weekTextSize);
        setTextColor(style.weekTextColor);
    }

    public void setWeekDayFormatter(WeekDayFormatter formatter) {
        // A null formatter restores the default one, and the label is then set again.
        this.formatter = formatter == null ? WeekDayFormatter.DEFAULT : formatter;
        setDayOfWeek(dayOfWeek);
    }

    public void setDayOfWeek(int day) {
        dayOfWeek = day;
        // setText with an int resolves the label's string resource.
        setText(getLabel());
    }

    public void setDayOfWeek(Calendar calendar) {
        int dayOfWeek = CalendarUtils.getDayOfWeek(calendar);
        setDayOfWeek(dayOfWeek);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int minWidth;
        // Mode是布局时上级给出的建议
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {// 宽度已经确定
            minWidth = width;
        } else {// 临时用最小宽度
            minWidth = getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp);
        }

        // Uses the same width rule as the base cell, but the height is fixed at 40dp.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(Math.max(minWidth, getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp)), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.hui_calendar_40dp), MeasureSpec.EXACTLY)
        );
    }

    private int getLabel() {
        if (dayOfWeek == Calendar.SUNDAY) {
            return R.string.hui_calendar_sun;
        } else if (dayOfWeek == Calendar.MONDAY) {
            return R.string.hui_calendar_mon;
        } else if (dayOfWeek == Calendar.TUESDAY) {
            return R.string.hui_calendar_tue;
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            return R.string.hui_calendar_wen;
        } else if (dayOfWeek == Calendar.THURSDAY) {
            return R.string.hui_calendar_thur;
        } else if (dayOfWeek == Calendar.FRIDAY) {
            return R.string.hui_calendar_fri;
        } else if (dayOfWeek == Calendar.SATURDAY) {
            return R.string.hui_calendar_sat;
        } else {
            // Any value outside SUNDAY through SATURDAY falls back to the Sunday label.
            return R.string.hui_calendar_sun;
        }
    }

    @Override
    public int getDayOfMonth() {
        // -1 keeps isDateEnabled true whatever afterTodayEnable is set to, and stays clear of the
        // value 0, which triggers the empty style.
        return -1;
    }
}
