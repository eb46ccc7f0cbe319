/*
 * Pill-shaped label shown while recording, counting elapsed time as mm:ss with a blinking red dot
 * on its left. startRecord shows the label, restarts a CountDownTimer lasting maxRecordTime
 * minutes and starts the blink loop. Each one-second tick rewrites the text from the elapsed time.
 * When the timer runs out, the Callback is told and the view hides. stopRecord cancels both loops
 * and hides the view.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * <p>
 * Record time view
 */
public class RecordView extends AppCompatTextView {

    private Callback callback;
    private String timeFormat;
    /**
     * Minutes. Each new instance copies this into maxRecordTime, so changing it affects only views
     * created afterwards.
     */
    public static int defaultMaxRecordTime = 30; // default 30 min
    private int maxRecordTime;
    /**
     * In milliseconds, this is both the blink period and the timer tick. It is also the divisor
     * that turns elapsed milliseconds into seconds in onTick.
     */
    private static int blinkInterval = 1000;
    private long startTime;
    private CountDownTimer timer;
    private int[] blinkColorResIds = new int[]{
            android.R.color.holo_red_dark,
            android.R.color.transparent};
    private ShapeDrawable redDot;
    private ShapeDrawable clearDot;

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable[] compoundDrawables = getCompoundDrawables();
            Drawable leftDrawable = compoundDrawables[0];
            // Swaps between the red and the transparent dot each second. Any other left drawable
            // is left as it is, but the loop keeps rescheduling.
            if (leftDrawable == redDot) {
                setCompoundDrawablesWithIntrinsicBounds(clearDot, null, null, null);
            } else if (leftDrawable == clearDot) {
                setCompoundDrawablesWithIntrinsicBounds(redDot, null, null, null);
            }
            postDelayed(this, blinkInterval);
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // init view
        setTextColor(ContextCompat.getColor(context, android.R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        PillDrawable pillBgDrawable = new PillDrawable();
        pillBgDrawable.setColor(0x99000000);
        setBackground(pillBgDrawable);

        setCompoundDrawablePadding(dpToPx(7));
        int verticalPadding = dpToPx(6);
        int horizontalPadding = dpToPx(12);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // The format must accept two long arguments, minutes then seconds.
        timeFormat = "%02d:%02d";
        maxRecordTime = RecordView.defaultMaxRecordTime;
        timer = createTimer();

        redDot = new ShapeDrawable(new OvalShape());
        // 5 dp is used as the dot's full width and height.
        int radius = dpToPx(5);
        redDot.getPaint().setColor(getBlinkColor(0));
        redDot.setIntrinsicHeight(radius);
        redDot.setIntrinsicWidth(radius);

        clearDot = new ShapeDrawable(new OvalShape());
        clearDot.getPaint().setColor(getBlinkColor(1));
        clearDot.setIntrinsicHeight(radius);
        clearDot.setIntrinsicWidth(radius);

        setCompoundDrawablesWithIntrinsicBounds(redDot, null, null, null);
    }

    @ColorInt
    private int getBlinkColor(int index) {
        return ContextCompat.getColor(getContext(), blinkColorResIds[index]);
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    /**
     * A CountDownTimer's length is fixed when it is created, so the timer is rebuilt. A running
     * count is cancelled and not restarted.
     */
    public void setMaxRecordTime(int min) {
        maxRecordTime = min;
        timer.cancel();
        timer = createTimer();
    }

    private CountDownTimer createTimer() {
        return new CountDownTimer(maxRecordTime * 60 * 1000, RecordView.blinkInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts up from the time remaining. Example: 30 min is 1,800,000 ms; with
                // 1,734,500 ms left, 65,500 / 1000 gives 65 s, shown as 01:05.
                long remindSeconds = (maxRecordTime * 60 * 1000 - millisUntilFinished) / blinkInterval;

                long min = remindSeconds / 60;
                long sec = remindSeconds % 60;

                setText(String.format(timeFormat, min, sec));
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onCountDownFinish();
                }

                setVisibility(GONE);
            }
        };
    }

    public void startRecord(Callback callback) {
        startTime = System.currentTimeMillis();
        // Cleared first so that repeated starts do not stack two blink loops.
        removeCallbacks(blinkRunnable);
        postDelayed(blinkRunnable, blinkInterval);

        this.callback = callback;
        setVisibility(VISIBLE);
        // Cancelling and then starting restarts the count from zero.
        timer.cancel();
        timer.start();
    }

    public void stopRecord() {
        removeCallbacks(blinkRunnable);
        timer.cancel();
        setVisibility(GONE);
    }

    public int getRecordSeconds() {
        // Uses wall-clock time since startRecord, independent of the timer.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blink loop so it does not keep posting after the view leaves the window.
        removeCallbacks(blinkRunnable);
    }

    static class PillDrawable extends GradientDrawable {

        private PillDrawable() {
            super();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Half the shorter side gives fully round ends; for example, 120x30 gives a radius of
            // 15.
            int radius = Math.min(bounds.width(), bounds.height()) / 2;
            setCornerRadius(radius);
        }
    }

    public interface Callback {
        void onCountDownFinish();
    }
}
