/*
 * Hosts a TimePickView in a bottom dialog and hands the picked instant to the confirm callback as
 * a Date. Type and mode come from the arguments, while title, range and initial time come from
 * setters. All of these are held in fields, restored in onCreate, pushed into the view in
 * initViews and written out in onSaveInstanceState. When the view is torn down, its current time
 * is copied into displayDate, so a view created again by the same dialog resumes where the user
 * left off.
 */
package hik.common.bbg.picktime;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.bbg.picktime.base.BaseTimeDialog;
import hik.common.bbg.picktime.view.TimeMode;
import hik.common.bbg.picktime.view.TimePickView;
import hik.common.bbg.picktime.view.TimeType;

import java.util.Date;

/**
 * 单时间对话框
 */

public class TimePickDialog extends BaseTimeDialog {
    private TimePickView pickView;
    private String title;
    private Long minTime;
    private Long maxTime;
    private Long displayDate;
    /**
     * Each listener is created once per dialog and forwards the view's title-bar clicks to the
     * private handlers below.
     */
    private View.OnClickListener cancelListener = view -> TimePickDialog.this.onCancelClick(view);
    private View.OnClickListener confirmListener = view -> TimePickDialog.this.onConfirmClick(view);

    @TimeType
    private String type = "yyyyMMdd"; //默认年月日
    @TimeMode
    private int mode = 0; // 默认没有限制，过去和未来都可以选择

    private void onCancelClick(View v) {
        if (cancelAction != null) cancelAction.onCancel();
    }

    /**
     * The view's time is read only at the moment of the click. Nothing happens without a confirm
     * action, or before initViews has assigned pickView.
     */
    private void onConfirmClick(View v) {
        if (confirmAction != null && pickView != null) {
            confirmAction.onConfirm(new Date(pickView.getDisplayDate()));
        }
    }

    /**
     * 实例化单时间对话框，需要指定类型和模式
     * @param type 时间类型
     * @param mode 时间模式
     */
    public static TimePickDialog newInstance(@TimeType String type, @TimeMode int mode) {
        // Type and mode travel in the arguments under the same keys that onSaveInstanceState uses,
        // so onCreate reads either source the same way.
        Bundle bundle = new Bundle();
        TimePickDialog dialog = new TimePickDialog();
        bundle.putString("type", type);
        bundle.putInt("mode", mode);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 设置可显示时间范围，为0时不限制
     */
    public void setRange(long start, long end) {
        // These boxed fields stay null until this is called, and only then is a range passed to
        // the view. TimePickView.setRange later ignores a bound of 0 or less.
        minTime = start;
        maxTime = end;
    }

    /**
     * 设置对话框的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置初始时显示时间，仅在开始时作为参数使用
     * 用户一经使用时间选择器调整时间该参数将不再使用
     */
    public void setDisplayDate(long timestamp) {
        // This value is read only when a view is built. onDestroyView overwrites it with the time
        // the view showed.
        this.displayDate = timestamp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, because it can also carry title, range and the last
        // displayed time, which the arguments never hold.
        Bundle bundle = savedInstanceState;
        if (bundle == null) bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type", type);
            mode = bundle.getInt("mode", mode);
            if (bundle.containsKey("title")) title = bundle.getString("title");
            // Both bounds must be present; a single bound is dropped.
            if (bundle.containsKey("minTime") && bundle.containsKey("maxTime")) {
                minTime = bundle.getLong("minTime");
                maxTime = bundle.getLong("maxTime");
            }
            if (bundle.containsKey("displayDate")) displayDate = bundle.getLong("displayDate");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbg_picktime_dialog_date_time;
    }

    @Override
    public void initViews(@NonNull View root) {
        pickView = root.findViewById(R.id.time_pick_view);
        pickView.setDialogTitle(title);
        pickView.setCancelAction(cancelListener);
        pickView.setConfirmAction(confirmListener);

        pickView.setType(type);
        pickView.setMode(mode);

        // The range is applied before the display date because updateWheels positions the year
        // wheel relative to the year adapter's minimum, which setRange may change.
        if (maxTime != null && minTime != null) {
            pickView.setRange(minTime, maxTime);
        }

        if (displayDate != null) {
            pickView.setDisplayDate(displayDate);
        } else {
            // Without a stored time, the wheels show the view's cached current time.
            pickView.setDisplayTimeToNow();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putInt("mode", mode);
        if (title != null) outState.putString("title", title);
        if (minTime != null && maxTime != null) {
            outState.putLong("minTime", minTime);
            outState.putLong("maxTime", maxTime);
        }
        // The live view is preferred because it holds the user's latest choice. The field is only
        // a fallback when no view exists.
        if (pickView != null) {
            outState.putLong("displayDate", pickView.getDisplayDate());
        } else if (displayDate != null) {
            outState.putLong("displayDate", displayDate);
        }
    }

    /**
     * Copies the view's time into displayDate before the view goes away, so that a later initViews
     * on the same dialog instance restores it.
     */
    @Override
    public void onDestroyView() {
        //用户手动调整时间后，将其自动保存
        setDisplayDate(pickView.getDisplayDate());
        super.onDestroyView();
    }
}
