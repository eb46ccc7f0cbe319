/*
 * Draws a round shutter button and turns a press-and-release into one capture request. A touch
 * down moves state from 1 to 2. The release checks for 2, and when a listener is set it plays a
 * short shrink-and-grow animation of the white inner circle. When that animation ends it calls
 * takePictures and leaves state at 5. From there presses are ignored until resetState sets state
 * back to 1.
 */
package hik.business.ebg.fcphone.views.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import hik.business.ebg.fcphone.views.camera.listener.CaptureListener;

/**
 * 按钮控件
 */
public class CaptureButton extends View {
    private float radius; // 半径

    private float innerRadius; // 内圈半径

    private int size; // 按钮控件大小

    private Paint paint;  // 画笔

    /**
     * Only the values 1, 2, 3 and 5 are ever assigned, and touch handling reacts only to 1 and 2,
     * so states 3 and 5 block new captures.
     */
    private int state; // 按钮状态

    private CaptureListener captureListener; // 按钮监听

    private float centerX; // 中心点X

    private float centerY; // 中心点Y

    public CaptureButton(Context context) {
        super(context);
    }

    public CaptureButton(Context context, int size) {
        super(context);

        this.size = size;
        // For a size of 144 the outer circle has radius 72 and the inner one 54.
        this.radius = size / 2.0f;
        this.innerRadius = radius * 0.75f;

        paint = new Paint();
        paint.setAntiAlias(true);
        state = 1;

        centerX = size >> 1;
        centerY = size >> 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the view always measures size by size
        // pixels whatever layout params it is given.
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(0xEEDCDCDC);  // 外圈背景色
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(0xFFFFFFFF);  // 按钮背景色
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == 1) {
                    state = 2;
                }
                break;

            case MotionEvent.ACTION_UP:
                triggerCapture();
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
        // ACTION_UP.
        return true;
    }

    private void triggerCapture() {
        // 触发CaptureListener
        if (state == 2) {
            if (captureListener != null) {
                state = 3;
                startCaptureAnimation(innerRadius);
            } else {
                // Without a listener the press is dropped and state goes back to 1, so a later
                // press can still work once a listener is set.
                state = 1;
            }
        }
    }

    /**
     * The radius runs from its current value down to three quarters and back over 100 ms, for
     * example 54 to 40.5 to 54. Each frame goes through updateInnerRadius, which stores the value
     * and redraws.
     */
    private void startCaptureAnimation(float innerRadius) {
        float start = innerRadius;
        float mid = innerRadius * 0.75f;
        float end = innerRadius;

        ValueAnimator animator = ValueAnimator.ofFloat(start, mid, end);
        animator.addUpdateListener(animation -> updateInnerRadius(animation));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                captureListener.takePictures();
                state = 5;
            }
        });

        animator.setDuration(100);
        animator.start();
    }

    private void updateInnerRadius(ValueAnimator animator) {
        this.innerRadius = (float) ((ValueAnimator) animator).getAnimatedValue();
        invalidate();
    }

    public void setCaptureLisenter(CaptureListener captureLisenter) {
        this.captureListener = captureLisenter;
    }

    public void resetState() {
        state = 1;
    }
}
