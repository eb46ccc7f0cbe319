/*
 * Wraps a horizontal calendar and reports the chosen day. initView takes the start date from the
 * "cal" Serializable argument or falls back to now. A date click and a date selection both write
 * the day into the same Calendar, push it back into the view through setDate and then call the
 * registered OnCalendarEventListener. The close icon forwards its click to that listener, and the
 * close area's visibility follows showClose.
 */
package hik.business.ebg.video.playback;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.ebg.video.R;
import hik.common.hui.calendar.OnDateClickListener;
import hik.common.hui.calendar.OnDateSelectedListener;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.horizontal.HUIHorizontalCalendarView;

import java.util.Calendar;

/**
 * 视频播放界面的日历控件Fragment
 * 该Fragment使用Bundle初始化参数, 使用setArguments()来传入Calendar对象, 不传时默认是今天
 * 使用setOnCalendarEventListener()设置事件监听
 *
 */
public class PlaybackCalendarFragment extends BaseFragment {
    /**
     * A single Calendar instance that is changed in place and handed to the listener, so a
     * listener that modifies it also changes what this fragment shows next.
     */
    private Calendar selectedDate;
    private HUIHorizontalCalendarView calendarView;
    private OnCalendarEventListener eventListener;
    private View closeView; // 关闭按钮区域
    private ImageView closeIcon; // 关闭/取消按钮
    private boolean showClose = false;

    private OnDateClickListener dateClickListener = new OnDateClickListener() {
        @Override
        public void onDateClick(@NonNull CalendarDay day, CalendarDay nextDay, boolean outOfCalendar) {
           Log.i(TAG, "calendarDay: " + day + "," + nextDay);
            // Only year, month and day are set, so the time-of-day fields of the held Calendar are
            // kept; outOfCalendar is ignored.
            selectedDate.set(day.getYear(), day.getMonth(), day.getDay());
            setDate(selectedDate);
            if (eventListener != null) {
                eventListener.onCalendarSelect(selectedDate);
            }
        }
    };

    private OnDateSelectedListener dateSelectedListener = (day, nextDay) -> onDateSelected(day, nextDay);

    @Override
    public int getLayoutRes() {
        return R.layout.ebg_video_playback_calendar_fragment;
    }


    @Override
    public void initView(View rootView) {
        // When arguments exist this overwrites any Calendar given earlier through setDate, and a
        // missing "cal" key yields null, which falls back to the current time.
        if (getArguments() != null) {
            selectedDate = (Calendar)getArguments().getSerializable("cal");
        }
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }

        calendarView = rootView.findViewById(R.id.huiCalendar);
        calendarView.setOnDateSelectedListener(dateSelectedListener);
        calendarView.setOnDateClickListener(dateClickListener);
        calendarView.setCurrentDate(selectedDate);
        calendarView.setSelectedDate(selectedDate);

        closeView = rootView.findViewById(R.id.closeView);
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);

        closeIcon = rootView.findViewById(R.id.ivClose);
        closeIcon.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        if (eventListener != null) {
            eventListener.onCloseClick(view);
        }
    }

    private void onDateSelected(CalendarDay day, CalendarDay nextDay) {
        Log.i(TAG, "calendarDay: " + day + "," + nextDay);
        selectedDate.set(day.getYear(), day.getMonth(), day.getDay());
        setDate(selectedDate);
        if (eventListener != null) {
            eventListener.onCalendarSelect(selectedDate);
        }
    }

    /**
     * 外部设定时间
     */
    public void setDate(Calendar cal) {
        // Stores the reference without copying it; before the view exists only the field is set.
        selectedDate = cal;
        if (calendarView != null) {
            calendarView.setCurrentDate(selectedDate);
            calendarView.setSelectedDate(selectedDate);
            calendarView.invalidate();
        }
    }

    public void setOnCalendarEventListener(OnCalendarEventListener listener) {
        eventListener = listener;
    }

    public interface OnCalendarEventListener {

        /**
         * 选择日期时回调
         */
        void onCalendarSelect(Calendar date);

        /**
         * 点击关闭按钮时回调
         */
        void onCloseClick(View view);
    }
}
