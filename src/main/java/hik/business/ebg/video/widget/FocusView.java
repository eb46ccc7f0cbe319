/*
 * A horizontal rounded panel with two focus buttons. It reports each press and release of either
 * button to a FocusAction, and it handles the buttons' touches itself instead of using click
 * listeners.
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
 * @Description: 摄像头手动操作聚焦view
 */
public class FocusView extends LinearLayout implements View.OnTouchListener {
    private FocusAction focusAction;
    private View focusDownView;
    private View focusUpView;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ebg_video_focus_view, this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.ebg_video_v_bg_round);
        setOrientation(LinearLayout.HORIZONTAL);
        // Converts 10dp to pixels, rounded by adding 0.5 and truncating. For example, density 2.0
        // gives 20.5, which becomes 20, and density 1.5 gives 15.5, which becomes 15.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 10 + 0.5f);
        setPadding(padding, padding, padding, padding);
        this.setClickable(true);
        this.setFocusable(true);
        focusDownView = findViewById(R.id.iv_focus_down);
        focusUpView = findViewById(R.id.iv_focus_up);
        focusDownView.setOnTouchListener(this);
        focusUpView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no action set, the touch is not consumed, so the button's default handling runs.
        if (null == focusAction) {
            return false;
        }
        // A press sends true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL. Moves send
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == focusDownView) {
                    focusAction.onTouchFocusDown(true);
                } else if (v == focusUpView) {
                    focusAction.onTouchFocusUp(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v == focusDownView) {
                    focusAction.onTouchFocusDown(false);
                } else if (v == focusUpView) {
                    focusAction.onTouchFocusUp(false);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, moves included, so the button keeps receiving the gesture
        // through its matching ACTION_UP or ACTION_CANCEL.
        return true;
    }

    public FocusAction getFocusAction() {
        return focusAction;
    }

    public void setFocusAction(FocusAction focusAction) {
        this.focusAction = focusAction;
    }

    public interface FocusAction {
        void onTouchFocusDown(boolean press);

        void onTouchFocusUp(boolean press);
    }
}
