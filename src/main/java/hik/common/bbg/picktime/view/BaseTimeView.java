/*
 * Base layout for the picker views. The constructor inflates the subclass layout, lets the
 * subclass wire its children, then fixes the view's height from two dimension resources. It also
 * supplies the shared title-bar hooks and the selection mode. It keeps lazily created calendars
 * for the earliest, latest and current time, which subclasses read and may change.
 */
package hik.common.bbg.picktime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import hik.common.bbg.picktime.R;

import java.util.Calendar;

import unnamed.DateUtils;

/**
 * 基础时间显示的控件
 */

public abstract class BaseTimeView extends LinearLayout {
    protected DialogTitleView titleView;

    private Calendar minTime;
    private Calendar maxTime;
    private Calendar nowTime; // 获取当前时间

    /**
     * Defaults to 1 here; the dialogs always call setMode with their own value.
     */
    @TimeMode
    protected int mode = 1;

    protected final int height;
    protected final int padding;

    public BaseTimeView(Context context) {
        this(context, null);
    }

    public BaseTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initChildViews runs inside this super constructor, before any subclass field
        // initializer. A subclass field with an initializer would therefore overwrite what
        // initChildViews assigned to it. height and padding are also still 0 at that point.
        inflate(context, getLayoutId(), this);

        initChildViews(context);

        height = getDimension(R.dimen.bbg_picktime_pick_view_height) +
                getDimension(R.dimen.bbg_picktime_title_height);
        padding = getDimension(R.dimen.bbg_pciktime_pick_view_padding);
    }

    private int getDimension(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded: the view always measures at exactly the pick-view
        // height plus the title height, in pixels.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取时间模式
     */
    @TimeMode
    public int getMode() {
        return mode;
    }

    /**
     * 设置时间模式
     */
    public void setMode(@TimeMode int mode) {
        this.mode = mode;
    }

    /**
     * 设置对话框标题
     */
    public void setDialogTitle(String title) {
        if (titleView != null) titleView.setTitle(title);
    }

    /**
     * 设置确认按钮的监听器
     */
    public void setConfirmAction(OnClickListener confirmListener) {
        if (titleView != null) titleView.setConfirmAction(confirmListener);
    }

    /**
     * 设置取消按钮的监听器
     */
    public void setCancelAction(OnClickListener cancelListener) {
        if (titleView != null) titleView.setCancelAction(cancelListener);
    }

    /**
     * 子类必须提供当前控件的布局
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 子类必须根据需求完全实现如何初始化控件上的子控件
     */
    protected abstract void initChildViews(Context context);

    /**
     * 返回可选的最早时间，默认为1970年2月1日 00:00:00
     */
    protected Calendar getMinTime() {
        // Created on first use and then shared. TimePickView.setRange mutates the returned object,
        // so later calls see the new bound. Calendar.MONTH counts from 0, so 1 is February, and
        // the milliseconds are left from the current time.
        if (minTime == null) {
            minTime = Calendar.getInstance();
            minTime.set(Calendar.YEAR, 1970);
            minTime.set(Calendar.MONTH, 1);
            minTime.set(Calendar.DATE, 1);
            minTime.set(Calendar.HOUR_OF_DAY, 0);
            minTime.set(Calendar.MINUTE, 0);
            minTime.set(Calendar.SECOND, 0);
        }
        return minTime;
    }

    /**
     * 返回可选的最晚时间，默认为当前年份10年之后的2月1日 00:00:00
     */
    protected Calendar getMaxTime() {
        if (maxTime == null) {
            maxTime = Calendar.getInstance();
            // Adds 10 to the year at first use: in year N, the default bound is February 1 of year
            // N+10.
            maxTime.set(Calendar.YEAR, maxTime.get(Calendar.YEAR) + 10);
            maxTime.set(Calendar.MONTH, 1);
            maxTime.set(Calendar.DATE, 1);
            maxTime.set(Calendar.HOUR_OF_DAY, 0);
            maxTime.set(Calendar.MINUTE, 0);
            maxTime.set(Calendar.SECOND, 0);
        }
        return maxTime;
    }

    protected Calendar getNowTime() {
        // The first call fixes the instant; every later call returns that same moment, not a fresh
        // clock reading.
        if (nowTime == null) nowTime = Calendar.getInstance();
        return nowTime;
    }

    protected int getNowDayCount() {
        Calendar now = getNowTime();
        return DateUtils.getDaysInMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }
}
