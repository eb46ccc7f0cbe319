package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.ebg.video.R;

/**
 * 回放底部操作栏：抓图(0)、录像(1)、实况(2)，以及宿主添加的菜单
 */
public class PlaybackBottomBar extends LinearLayout {
    private final SparseArray<View> viewsByIndex = new SparseArray<>();
    private final View captureView;
    private final View recordView;
    private final View realplayView;

    public PlaybackBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_playback_bottom_bar, this);
        captureView = findViewById(R.id.tv_capture_playback);
        recordView = findViewById(R.id.tv_record_playback);
        realplayView = findViewById(R.id.tv_realplay_playback);
        viewsByIndex.put(0, captureView);
        viewsByIndex.put(1, recordView);
        viewsByIndex.put(2, realplayView);
    }

    /** Enables or disables every item. */
    public void setState(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(enabled);
    }

    public void setRecording(boolean recording) {
        recordView.setSelected(recording);
    }

    /** Keeps only the listed items, in that order. */
    public void setMenuList(int[] indexes) {
        removeAllViews();
        for (int index : indexes) {
            View item = viewsByIndex.get(index);
            if (item != null) addView(item);
        }
    }

    /** Adds an item at position (appended when out of range). */
    public void addMenu(String title, Drawable icon, OnClickListener listener, int position) {
        TextView item = (TextView) inflate(getContext(), R.layout.ebg_video_menu, null);
        item.setText(title);
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            item.setCompoundDrawables(null, icon, null, null);
        }
        item.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(item, position >= 0 && position <= getChildCount() ? position : getChildCount(), params);
    }

    public PlaybackBottomBar setOnCaptureClickListener(OnClickListener listener) {
        captureView.setOnClickListener(listener);
        return this;
    }

    public PlaybackBottomBar setOnRealplayClickListener(OnClickListener listener) {
        realplayView.setOnClickListener(listener);
        return this;
    }

    public PlaybackBottomBar setOnRecordClickListener(OnClickListener listener) {
        recordView.setOnClickListener(listener);
        return this;
    }
}
