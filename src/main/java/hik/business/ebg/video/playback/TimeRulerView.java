package hik.business.ebg.video.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回放时间轴：中线为当前时间，录像段着色；左右拖动选择时间，松手时回调所选时间；缩放改变可见时长
 */
public class TimeRulerView extends View {
    private static final long HOUR = 60 * 60 * 1000L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar time = Calendar.getInstance();
    private List<TimeInfo> timeInfos = new ArrayList<>();
    /** Hours shown across the width. */
    private float hours = 2;
    private float lastX;
    private boolean dragging;
    private OnChooseTimeListener listener;

    public static class TimeInfo {
        final Calendar from;
        final Calendar to;

        public TimeInfo(Calendar from, Calendar to) {
            this.from = from;
            this.to = to;
        }
    }

    public interface OnChooseTimeListener {
        void onChooseTime(Calendar calendar);

        void onMoveTime(Calendar calendar);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    /** percent -1..1 from the scale slider: 1 shows half an hour, 0 two hours, -1 eight hours. */
    public void setScale(float percent) {
        hours = (float) (2 * Math.pow(4, -percent));
        invalidate();
    }

    public void setTimeInfos(List<TimeInfo> infos) {
        timeInfos = infos == null ? new ArrayList<>() : infos;
    }

    /** Moves the centre line to the time, unless the user is dragging. */
    public void setTime(Calendar calendar) {
        if (!dragging) time.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void setOnChooseTimeListener(OnChooseTimeListener listener) {
        this.listener = listener;
    }

    private float msPerPixel() {
        return hours * HOUR / Math.max(1, getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                time.setTimeInMillis(time.getTimeInMillis() - (long) ((event.getX() - lastX) * msPerPixel()));
                lastX = event.getX();
                if (listener != null) listener.onMoveTime((Calendar) time.clone());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.onChooseTime((Calendar) time.clone());
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        long left = time.getTimeInMillis() - (long) (centre * msPerPixel());
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        for (TimeInfo info : timeInfos) {
            float from = (info.from.getTimeInMillis() - left) / msPerPixel();
            float to = (info.to.getTimeInMillis() - left) / msPerPixel();
            canvas.drawRect(Math.max(0, from), getHeight() / 2f, Math.min(getWidth(), to), getHeight(), paint);
        }
        paint.setColor(Color.GRAY);
        Calendar tick = (Calendar) time.clone();
        tick.setTimeInMillis(left);
        tick.set(Calendar.MINUTE, 0);
        tick.set(Calendar.SECOND, 0);
        tick.set(Calendar.MILLISECOND, 0);
        for (long t = tick.getTimeInMillis(); t <= left + (long) (getWidth() * msPerPixel()); t += HOUR) {
            float x = (t - left) / msPerPixel();
            canvas.drawLine(x, 0, x, getHeight() / 3f, paint);
            tick.setTimeInMillis(t);
            canvas.drawText(String.format("%02d:00", tick.get(Calendar.HOUR_OF_DAY)), x + 4, getHeight() / 3f, paint);
        }
        paint.setColor(Color.rgb(0x20, 0x80, 0xF7));
        canvas.drawRect(centre - 1, 0, centre + 1, getHeight(), paint);
    }
}
