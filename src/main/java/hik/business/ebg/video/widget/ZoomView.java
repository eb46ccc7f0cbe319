/*
 * Pair of zoom-in and zoom-out buttons that report press and release to a ZoomAction, so the
 * caller can keep zooming while a button is held.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import hik.business.ebg.video.R;

/**
 * <p>
 * Zoom +/-
 */
public class ZoomView extends LinearLayout implements View.OnTouchListener {

    View zoomInView;
    View zoomOutView;
    private ZoomAction zoomAction;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.ebg_video_zoom_view, this);

        ViewGroup.LayoutParams layoutParams
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.ebg_video_v_bg_round);
        setOrientation(LinearLayout.HORIZONTAL);
        // 10 dp rounded to the nearest pixel.
        int padding = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
        setPadding(padding, padding, padding, padding);
        this.setClickable(true);
        this.setFocusable(true);

        zoomInView = findViewById(R.id.iv_zoom_in);
        zoomInView.setOnTouchListener(this);
        zoomOutView = findViewById(R.id.iv_zoom_out);
        zoomOutView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an action, the touch is not consumed and is left to the button's own handling.
        if (zoomAction == null) {
            return false;
        }

        // DOWN starts zooming and UP or CANCEL stops it; other actions send
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == zoomOutView) {
                    zoomAction.onTouchZoomOut(true);
                } else if (v == zoomInView) {
                    zoomAction.onTouchZoomIn(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v == zoomOutView) {
                    zoomAction.onTouchZoomOut(false);
                } else if (v == zoomInView) {
                    zoomAction.onTouchZoomIn(false);
                }
                break;
        }

        // Consuming every event keeps the gesture coming to this listener, so the matching UP or
        // CANCEL arrives after DOWN.
        return true;
    }

    public ZoomAction getZoomAction() {
        return zoomAction;
    }

    public void setZoomAction(ZoomAction zoomAction) {
        this.zoomAction = zoomAction;
    }

    public interface ZoomAction {
        void onTouchZoomIn(boolean isStart);

        void onTouchZoomOut(boolean isStart);
    }
}
