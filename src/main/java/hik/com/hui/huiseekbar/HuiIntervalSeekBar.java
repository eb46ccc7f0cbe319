/*
 * Draws a two-thumb range slider whose track is inset by sidePadding on both sides, and lets a
 * touch drag either thumb. leftX and rightX hold each thumb bitmap's left edge, while thumbX is
 * the centre of whichever thumb selectedPoint names. Touch handlers change only thumbX and
 * selectedPoint, and drawThumbs copies thumbX back into leftX or rightX during onDraw.
 * drawProgress must therefore run before drawThumbs, and the touch logic works from the edges left
 * by the last draw. Each down and move reports thumbX through ProcessCallBack.scrollTo, and up or
 * cancel reports release.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.LogUtil2;

public class HuiIntervalSeekBar extends View {
    int measuredWidth;
    int measuredHeight;

    protected int lineHeight = 6;

    int minWidth = 24;
    int maxWidth = 208;
    int minHeight = 24;
    int maxHeight = 208;

    int verticalOffset = 10;

    private int sidePadding = 30;

    int pointTop = -1;
    /**
     * Field initialisers run in order, so this is sidePadding, 30: both thumbs start centred at
     * the track's left end.
     */
    int thumbX = sidePadding;

    private Context context;
    private Drawable thumb;

    private Paint progressPaint;
    private Paint trackPaint;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;

    Drawable disabledPoint;
    Bitmap disabledPointBitmap;

    int leftX;
    int rightX;

    /**
     * leftPoint and rightPoint are the two values selectedPoint can hold, and it starts on the
     * right thumb.
     */
    int leftPoint = 0;
    int rightPoint = 1;
    int selectedPoint = rightPoint;

    public HuiIntervalSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    public HuiIntervalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;

        // The thumb drawable comes from the HuiSeekBar styleable's progressDrawable attribute and
        // becomes the left thumb; the right thumb uses a fixed resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr, 0);
        thumb = typedArray.getDrawable(R.styleable.HuiSeekBar_progressDrawable);
        leftThumbBitmap = toBitmap(thumb);
        rightThumbBitmap = toBitmap(context.getResources().getDrawable(R.mipmap.hui_seek_point_red));

        disabledPoint = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        disabledPointBitmap = toBitmap(disabledPoint);

        // Both left edges are derived from the left thumb's width, so the right bitmap is placed
        // as if it were equally wide.
        leftX =  thumbX - thumb.getIntrinsicWidth() / 2;
        rightX =  thumbX - thumb.getIntrinsicWidth() / 2;
        typedArray.recycle();

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#ff0000"));
        progressPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#CCCCCC"));
        trackPaint.setStyle(Paint.Style.FILL);

        // The line height from resources replaces the default of 6.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public HuiIntervalSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Swaps only the disabled-state bitmap and calls no invalidate, so the change shows at the
     * next draw.
     */
    public void setDrawableRes(int resId) {
        disabledPoint = context.getResources().getDrawable(resId);
        disabledPointBitmap = toBitmap(disabledPoint);
        LogUtil2.debug(" " + disabledPoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;
        if (thumb != null) {
            // Each side is the thumb's intrinsic size clamped to 24..208 and resolved against the
            // parent's spec; verticalOffset, 10, is then added to the height.
            desiredWidth = Math.max(minWidth, Math.min(maxWidth, thumb.getIntrinsicWidth()));
            desiredHeight = Math.max(minHeight, Math.min(maxHeight, thumb.getIntrinsicHeight()));
        }
        measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        LogUtil2.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);
        measuredHeight += verticalOffset;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected int getLineTop() {
        // Centres the line vertically: with measuredHeight 58 and lineHeight 6 it spans 26 to 32.
        return (measuredHeight - lineHeight) / 2;
    }

    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnabled()) {
            // When disabled, the whole inset track is drawn in trackPaint, then flat markers at
            // the thumbs' last edges.
            RectF progress = new RectF(sidePadding, getLineTop(), measuredWidth - sidePadding, getLineBottom());
            canvas.drawRoundRect(progress, lineHeight / 2f, lineHeight / 2f, trackPaint);
            drawDisabled(canvas);
        } else {
            drawProgress(canvas);
            drawThumbs(canvas);
        }
    }


    private void drawProgress(Canvas canvas) {
        // This runs before drawThumbs updates leftX and rightX. The selected thumb's range end is
        // replaced by thumbX, so the red segment follows the drag.
        int lX = leftX + thumb.getIntrinsicWidth() / 2;
        int rX = rightX + thumb.getIntrinsicWidth() / 2;
        if (selectedPoint == leftPoint) {
            lX = thumbX;
        } else {
            rX = thumbX;
        }

        // Three segments: track colour from the left inset to the left centre, progressPaint
        // between the two centres, and track colour again up to the right inset.
        RectF progress = new RectF(sidePadding, getLineTop(), lX, getLineBottom());
        canvas.drawRoundRect(progress, lineHeight / 2f, lineHeight / 2f, trackPaint);
        progress = new RectF(lX, getLineTop(), rX, getLineBottom());
        canvas.drawRoundRect(progress, lineHeight / 2f, lineHeight / 2f, progressPaint);
        progress = new RectF(rX, getLineTop(), measuredWidth - sidePadding, getLineBottom());
        canvas.drawRoundRect(progress, lineHeight / 2f, lineHeight / 2f, trackPaint);
    }

    private void drawThumbs(Canvas canvas) {
        // pointTop is computed once, on the first draw, from the height measured at that time; -1
        // marks it unset.
        if (pointTop == -1) {
            pointTop = (measuredHeight - thumb.getIntrinsicHeight()) / 2;
        }
        if (thumb != null) {
            int pos = thumbX - thumb.getIntrinsicWidth() / 2;
            canvas.save();
            // Only the dragged thumb's edge is taken from thumbX, and the other keeps its stored
            // edge. The right bitmap is drawn second, so it lies on top where they overlap.
            if (selectedPoint == leftPoint) {
                leftX = pos;
                canvas.drawBitmap(leftThumbBitmap, leftX, pointTop, new Paint());
                canvas.drawBitmap(rightThumbBitmap, rightX, pointTop, new Paint());
            } else {
                rightX = pos;
                canvas.drawBitmap(leftThumbBitmap, leftX, pointTop, new Paint());
                canvas.drawBitmap(rightThumbBitmap, rightX, pointTop, new Paint());
            }
            canvas.restore();
        }
    }

    private void drawDisabled(Canvas canvas) {
        if (disabledPoint != null) {
            canvas.save();
            // Disabled markers sit verticalOffset / 2 = 5 from the top, not at pointTop.
            canvas.drawBitmap(disabledPointBitmap, leftX, verticalOffset / 2, new Paint());
            canvas.drawBitmap(disabledPointBitmap, rightX, verticalOffset / 2, new Paint());
            canvas.restore();
        }
    }
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled still consumes the touch, so parents do not receive it.
        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil2.debug(String.format("(x, y) = (%d, %d)", x, y));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x);
                break;
            // Up and cancel only report release. thumbX keeps its last value.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (callBack != null) {
                    callBack.release();
                }
                break;
        }
        return true;
    }
    /**
     * scrollTo receives the active thumb's centre in view pixels on every down and move; release
     * comes on up or cancel.
     */
    public interface ProcessCallBack {
        void scrollTo(int position);

        void release();
    }

    /**
     * Holds at most one listener; while it is null, touches only redraw.
     */
    private ProcessCallBack callBack = null;

    /**
     * 上报进度回调
     *
     * @param callBack
     */
    public void setProcessCallBack(ProcessCallBack callBack) {
        this.callBack = callBack;
    }

    protected void onTouchDown(int x) {
        thumbX = x;
        // Clamps the touch to the inset track, 30 to measuredWidth - 30.
        if (thumbX < sidePadding) {
            thumbX = sidePadding;
        }
        if (thumbX > measuredWidth - sidePadding) {
            thumbX = measuredWidth - sidePadding;
        }

        int lX = leftX + thumb.getIntrinsicWidth() / 2;
        int rX = rightX + thumb.getIntrinsicWidth() / 2;
        // Picks the thumb whose centre is closer, and equal distances choose the right thumb, so
        // while both thumbs share x = 30 the first touch takes the right one. The chosen thumb's
        // centre then moves to the touch point.
        if (Math.abs(thumbX - lX) < Math.abs(thumbX - rX)) {
            selectedPoint = leftPoint;
        } else {
            selectedPoint = rightPoint;
        }
        if (callBack != null) {
            callBack.scrollTo(thumbX);
        }
        invalidate();
    }

    private void onTouchMove(int x) {
        LogUtil2.debug("curPoint=" + selectedPoint + ", mLeftX=" + leftX + ", mRightX=" + rightX);
        thumbX = x;
        int minX = sidePadding;
        int maxX = measuredWidth - sidePadding;
        // The right thumb's centre is the left thumb's maximum, and the left thumb's centre is the
        // right thumb's minimum.
        if (selectedPoint == leftPoint) {
            // Example: with rightX 270 and a 40-pixel thumb, the left thumb's maximum is 290.
            maxX = rightX + thumb.getIntrinsicWidth() / 2;
        }
        if (selectedPoint == rightPoint) {
            minX = leftX + thumb.getIntrinsicWidth() / 2;
        }
        if (thumbX < minX) {
            // Below the minimum, thumbX becomes minX.
            thumbX = minX;
        }
        if (thumbX > maxX) {
            thumbX = maxX;
        }
        // Reported positions are view pixels, not values on a scale.
        if (callBack != null) {
            callBack.scrollTo(thumbX);
        }
        invalidate();
    }
}
