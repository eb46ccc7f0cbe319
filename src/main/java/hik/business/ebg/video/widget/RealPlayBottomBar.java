/*
 * Bottom toolbar for live playback, with a main row of buttons and a second row for overflow.
 * setMenuList picks which of five built-in buttons appear and in what order, using codes 0 to 4.
 * addMenuItems then inserts extra entries built from ShareItem data. When the main row holds more
 * than five children, those past the fifth move to the second row after the next layout pass.
 * Click listeners for the built-in buttons are set through chained setters.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import hik.business.ebg.video.R;

import java.util.List;

import unnamed.ShareItem;

/**
 * <p>
 * Real play bottom bar
 */
public class RealPlayBottomBar extends RelativeLayout {

    private View rootView;
    private ViewGroup container, moreContainer;

    private View ptzView;
    private View captureView;
    private View recordView;
    private View playbackView;
    private View talkView;

    /**
     * Maps menu codes to built-in buttons: 0 PTZ, 1 capture, 2 record, 3 playback, 4 talk.
     */
    private SparseArray<View> viewsById = new SparseArray<>();

    public RealPlayBottomBar(Context context) {
        this(context, null);
    }

    public RealPlayBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_bottom_bar_realplay, this);

        rootView = findViewById(R.id.root);
        container = findViewById(R.id.container);
        moreContainer = findViewById(R.id.container2);
        playbackView = findViewById(R.id.tv_playback_realplay);
        talkView = findViewById(R.id.tv_talk_realplay);
        ptzView = findViewById(R.id.tv_ptz_realplay);
        captureView = findViewById(R.id.tv_capture_realplay);
        recordView = findViewById(R.id.tv_record_realplay);

        viewsById.put(0, ptzView);
        viewsById.put(1, captureView);
        viewsById.put(2, recordView);
        viewsById.put(3, playbackView);
        viewsById.put(4, talkView);
    }

    /**
     * explain: 设置菜单 <br/>
     */
    public void setMenuList(@NonNull int[] menuList) {
        // Both rows are emptied, including overflow items, so this must run before addMenuItems.
        // Unknown codes are skipped. Each code should appear only once, because adding a view that
        // already has a parent throws.
        container.removeAllViews();
        moreContainer.removeAllViews();
        for (int type : menuList) {
            View menuItem = viewsById.get(type);
            if (menuItem != null) {
                container.addView(menuItem);
            }
        }
    }

    public void addMenuItems(@NonNull List<ShareItem> shareItems) {
        for (ShareItem item : shareItems) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.ebg_video_menu, this, false);

            view.setText(item.title);

            // A drawable resource is loaded on first use and stored back on the item, so later
            // calls reuse it.
            if (item.icon == null && item.iconRes != 0) {
                item.icon = ContextCompat.getDrawable(getContext(), item.iconRes);
            }

            // Items with no icon at all are skipped.
            if (item.icon == null) {
                continue;
            }

            // Bounds must be set by hand because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws with the drawable's current bounds.
            item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
            view.setCompoundDrawables(null, item.icon, null, null);

            view.setOnClickListener(item.clickListener);
            // item.visible controls the enabled state, not the visibility.
            view.setEnabled(item.visible);

            // item.type is used as the insertion position among the row's current children, so it
            // must lie between 0 and the child count.
            container.addView(view, item.type);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layoutParams;
                llp.weight = 1;// 平分宽度
                llp.gravity = Gravity.CENTER_VERTICAL;
                view.setLayoutParams(llp);
            }
        }

        int childCount = container.getChildCount();
        if (childCount > 5) {
            // Deferred with post so that getWidth is known when the overflow widths are computed;
            // childCount is captured now.
            post(() -> moveOverflowItems(childCount));
        }
    }

    private void moveOverflowItems(int childCount) {
        // Each pass takes the last child and inserts it at position 0 of the second row, which
        // keeps the original order. Example: with 7 children, the 7th moves first and the 6th is
        // placed in front of it, giving 6, 7.
        for (int i = 0; i < childCount - 5; i++) {
            View childAt = container.getChildAt(container.getChildCount() - 1);
            container.removeViewAt(container.getChildCount() - 1);

            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
                layoutParams1.weight = 0;
                // A fixed width of one fifth of the bar lines the overflow items up with the five
                // slots above; for example, a bar 1080 px wide gives 216 px.
                layoutParams1.width = getWidth() / 5;
                layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                childAt.setLayoutParams(layoutParams1);
            }
            moreContainer.addView(childAt, 0);
        }

        moreContainer.setVisibility(VISIBLE);
    }

    /**
     * explain: 设置底部操作栏disable状态 <br/>
     */
    public void setState(boolean state) {
        // Only the main row is toggled; items in the second row keep their state.
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = container.getChildAt(i);
            childAt.setEnabled(state);
        }
    }

    /**
     * explain: 添加回放按钮监听器<br/>
     */
    public RealPlayBottomBar setPlaybackClickListener(View.OnClickListener listener) {
        playbackView.setOnClickListener(listener);

        return this;
    }

    /**
     * explain: 添加PTZ操作按钮监听器<br/>
     */
    public RealPlayBottomBar setPtzClickListener(View.OnClickListener listener) {
        ptzView.setOnClickListener(listener);

        return this;
    }

    /**
     * explain: 设置抓拍按钮监听器<br/>
     */
    public RealPlayBottomBar setCaptureClickListener(View.OnClickListener listener) {
        captureView.setOnClickListener(listener);

        return this;
    }

    /**
     * explain: 设置录像按钮监听器<br/>
     */
    public RealPlayBottomBar setRecordClickListener(View.OnClickListener listener) {
        recordView.setOnClickListener(listener);

        return this;
    }

    public void setVoiceTalking(boolean talking) {
        // Selected state marks the talk button as active.
        talkView.setSelected(talking);
    }

    public RealPlayBottomBar setRecordSelected(boolean selected) {
        recordView.setSelected(selected);

        return this;
    }
}
