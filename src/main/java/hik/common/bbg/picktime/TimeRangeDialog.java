/*
 * Shows a TimeRangeView in a bottom dialog and passes the selected start and end instants, as two
 * Dates, to the confirm callback. The mode comes from the arguments, while start and end come from
 * setters or saved state. initViews pushes them into the view and falls back to the current time
 * for whichever one is unset. Saving state and destroying the view both read the times back from
 * the view, so the user's edits survive recreation.
 */
package hik.common.bbg.picktime;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.bbg.picktime.base.BaseTimeDialog;
import hik.common.bbg.picktime.view.TimeMode;
import hik.common.bbg.picktime.view.TimeRangeView;

import java.util.Date;

/**
 * 时间段选择对话框
 */

public class TimeRangeDialog extends BaseTimeDialog {
    private TimeRangeView rangeView;
    private String title;
    private Long minTime;
    private Long maxTime;
    private Long startTime;
    private Long endTime;

    @TimeMode
    private int mode = 0; // 默认不限制时间是否大于当前时间

    private View.OnClickListener cancelListener = view -> TimeRangeDialog.this.onCancelClick(view);
    private View.OnClickListener confirmListener = view -> TimeRangeDialog.this.onConfirmClick(view);

    private void onCancelClick(View v) {
        if (cancelAction != null) cancelAction.onCancel();
    }

    /**
     * Both times are read from the view at click time. Without a confirm action or a bound view,
     * the click is ignored.
     */
    private void onConfirmClick(View v) {
        if (confirmAction != null && rangeView != null) {
            confirmAction.onConfirm(new Date(rangeView.getStartTime()),
                    new Date(rangeView.getEndTime()));
        }
    }

    /**
     * 设置初始时显示时间段的开始时间，仅在开始时作为参数使用
     * 用户一经使用时间选择器调整开始时间该时间将不再使用
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置初始时显示时间段的结束时间，仅在开始时作为参数使用
     * 用户一经使用时间选择器调整结束时间该时间将不再使用
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the mode, start and end are never read from the arguments, only from saved state
        // or the setters.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", mode);
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("startTime")) startTime = savedInstanceState.getLong("startTime");
            if (savedInstanceState.containsKey("endTime")) endTime = savedInstanceState.getLong("endTime");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbg_picktime_dialog_time_range;
    }

    @Override
    public void initViews(@NonNull View root) {
        rangeView = root.findViewById(R.id.time_range_view);

        rangeView.setDialogTitle(title);
        rangeView.setCancelAction(cancelListener);
        rangeView.setConfirmAction(confirmListener);

        rangeView.setMode(mode);

        // setRange is skipped entirely unless both bound fields are non-null.
        if (maxTime != null && minTime != null) {
            rangeView.setRange(minTime, maxTime);
        }

        // Start and end fall back to now independently, so setting only one leaves the other at
        // the current time.
        if (startTime != null) {
            rangeView.setStartTime(startTime);
        } else {
            rangeView.setStartToNow();
        }

        if (endTime != null) {
            rangeView.setEndTime(endTime);
        } else {
            rangeView.setEndToNow();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values from the view take priority over the fields, which hold only the initial times or
        // the ones saved by the last onDestroyView.
        if (rangeView != null) {
            outState.putLong("startTime", rangeView.getStartTime());
            outState.putLong("endTime", rangeView.getEndTime());
        } else {
            if (startTime != null) outState.putLong("startTime", startTime);
            if (endTime != null) outState.putLong("endTime", endTime);
        }
    }

    /**
     * Writing the view's times back into the fields lets a view created again on the same instance
     * show the user's last range.
     */
    @Override
    public void onDestroyView() {
        //用户手动调整时间后，将其自动保存
        setStartTime(rangeView.getStartTime());
        setEndTime(rangeView.getEndTime());
        super.onDestroyView();
    }
}
