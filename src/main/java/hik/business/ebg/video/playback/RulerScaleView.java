/*
 * Vertical slider control that starts as a single icon and turns into a ruler with plus and minus
 * buttons and a draggable slider when the icon is tapped. enterRulerMode shows the ruler parts
 * and, in a posted task, computes the slider's top bounds minY and maxY and their midpoint midY.
 * Dragging and the two buttons move the slider within those bounds and report to the SlideListener
 * an offset from midY scaled to -1..1. exitRulerMode restores the icon, and the constructors call
 * it, so the view starts in icon mode.
 */
package hik.business.ebg.video.playback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.ebg.video.R;

/**
 * 自定义的竖直标尺控件, 默认显示图标按钮, 点击后变为标尺模式.
 * 标尺模式下滑块可以上下拖动, 也可以点[+],[-]按钮进行微调(每次10%), 范围在两个按钮之间
 */
public class RulerScaleView extends ConstraintLayout {
    private static final String TAG = "RulerScaleView";

    private ImageView iconView;
    private ImageView plusView;
    private ImageView minusView;
    private ImageView sliderView;
    private boolean rulerMode = false;
    // 分别为滑块左上角纵坐标（不是滑块中心点的坐标）的上限、下限以及中间值
    private int minY, maxY, midY;
    private SlideListener slideListener;


    public RulerScaleView(Context context) {
        super(context);
        initViews();
    }

    public RulerScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 进入标尺模式
     */
    public void enterRulerMode() {
        rulerMode = true;
        iconView.setVisibility(GONE);
        sliderView.setVisibility(VISIBLE);
        plusView.setVisibility(VISIBLE);
        minusView.setVisibility(VISIBLE);
        setBackgroundResource(R.drawable.ebg_video_bg_ruler_scale_view);
        // The bounds are computed in a posted task so they read sizes after the ruler parts have
        // been made visible; until it runs they keep their previous values, 0 on first entry.
        sliderView.post(() -> initSliderPositions());
    }

    private void initSliderPositions() {
        // Example: a height of 300, a button height of 40 and a slider height of 20 give 200 free
        // pixels, so minY is 40, maxY 240 and midY 140; only plusView's height is used for both
        // ends.
        int availableHeight = getHeight() - plusView.getHeight() * 2 - sliderView.getHeight();
        minY = plusView.getHeight();
        maxY = minY + availableHeight;
        midY = minY + availableHeight / 2;
    }

    /**
     * 退出标尺模式
     */
    public void exitRulerMode() {
        rulerMode = false;
        iconView.setVisibility(VISIBLE);
        sliderView.setVisibility(GONE);
        plusView.setVisibility(GONE);
        minusView.setVisibility(GONE);
        setBackgroundResource(0);
        setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void initViews() {
        inflate(getContext(), R.layout.ebg_video_ruler_scale_view, this);
        iconView = findViewById(R.id.ivIcon);
        iconView.setOnClickListener(view -> onIconClick(view));
        plusView = findViewById(R.id.ivPlus);
        plusView.setOnClickListener(view -> onPlusClick(view));
        minusView = findViewById(R.id.ivMinus);
        minusView.setOnClickListener(view -> onMinusClick(view));
        sliderView = findViewById(R.id.ivSlider);
        exitRulerMode();
    }

    private void onIconClick(View view) {
        enterRulerMode();
    }

    private void onPlusClick(View view) {
        // Plus moves the slider up by a tenth of the range, clamped at minY, so with bounds
        // 40..240 a slider at 140 moves to 120; a slider already at minY returns without
        // notifying.
        if (sliderView.getY() == minY) {
            return;
        }

        float sliderY = sliderView.getY();
        float moveFarPix = (maxY - minY) / 10.0f;
        if (sliderY - moveFarPix < minY) {
            sliderY = minY;
        } else {
            sliderY -= moveFarPix;
        }
        sliderView.setY(sliderY);

        if (slideListener != null) {
            // Upward offsets are positive: (140 - 120) * 2 / 200 gives 0.2, and a slider at minY
            // gives 1.
            float slidePercent = (midY - sliderY) * 2 / (maxY - minY);
            slideListener.onSlide(slidePercent);
        }
    }

    private void onMinusClick(View view) {
        if (sliderView.getY() == maxY) {
            return;
        }
        float sliderY = sliderView.getY();
        // Mirror of the plus button: it steps down by a tenth of the range, clamped at maxY, so
        // the reported value falls toward -1.
        float moveFarPix = (maxY - minY) / 10.0f;
        if (sliderY + moveFarPix > maxY) {
            sliderY = maxY;
        } else {
            sliderY += moveFarPix;
        }
        sliderView.setY(sliderY);

        if (slideListener != null) {
            float slidePercent = (midY - sliderY) * 2 / (maxY - minY);
            slideListener.onSlide(slidePercent);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rulerMode) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.i(TAG, "ACTION_DOWN: " + event.getX() + "," + event.getY());
            }
            break;
            case MotionEvent.ACTION_UP: {
                Log.i(TAG, "ACTION_UP: " + event.getX() + "," + event.getY());
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                Log.i(TAG, "ACTION_MOVE: " + event.getX() + "," + event.getY());
                // The touch Y in this view's coordinates becomes the slider's top edge, clamped to
                // minY..maxY, and the offset is reported with the same formula the buttons use.
                float touchY = event.getY();
                if (touchY < minY) {
                    touchY = minY;
                } else if (touchY > maxY) {
                    touchY = maxY;
                }
                sliderView.setY(touchY);
                if (slideListener != null) {
                    float slidePercent = (midY - touchY) * 2 / (maxY - minY);
                    slideListener.onSlide(slidePercent);
                }
            }
            break;
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the later ACTION_MOVE events
        // coming to this view.
        return true;
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;

    }

    public interface SlideListener {
        /**
         * 滑动事件回调
         * @param percent 滑块相对中间位置的偏移比例(-1~1), 向下移动时为负数
         */
        void onSlide(float percent);
    }
}
