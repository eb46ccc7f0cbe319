/*
 * Draws a horizontal slider. It has a rounded track set in by lineEdges pixels on each side and a
 * thumb bitmap centred on thumbX. The track left of the thumb is painted with overlayPaint and the
 * rest with defaultPaint. progress and thumbX are kept in step both ways: setProcess and onMeasure
 * derive thumbX from progress through updateThumbPosition, while touches go through moveThumbTo,
 * which clamps thumbX and derives progress back from it. The thumb drawables are rendered once
 * into bitmaps by toBitmap, and the enabled thumb's intrinsic size drives measurement. When
 * disabled, touches are consumed without effect and the grey thumb and a single-colour track are
 * drawn.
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

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * 滑动条
 * 1 可变的轨道颜色
 * 2 可变的滑块样式，可从xml属性中获取滑块资源，也可以随时调用setDrawableRes()改变样式
 * 3 setProcess()方法移动滑块，拖动时支持回调
 * 4 可禁用
 */
public class HuiSeekBar extends View {
    /**
     * Enabled thumb image. Its intrinsic size drives onMeasure and the vertical placement, while
     * progressBitmap holds the pixels that are actually drawn.
     */
    protected Drawable progressDrawable;    // 滑块
    protected Bitmap progressBitmap;
    /**
     * Thumb shown while disabled. The three-argument constructor always loads it from a fixed
     * mipmap resource rather than from XML, and setDrawableRes can replace it.
     */
    protected Drawable pointDrawable;       // 禁用时的滑块
    protected Bitmap pointBitmap;
    /**
     * Stored by onMeasure and read by all track, thumb and touch geometry, so drawing and dragging
     * assume a measure pass has run.
     */
    protected int measuredWidth;
    protected int measuredHeight;

    //value 维度
    protected int progress = 0;
    /**
     * The range must not be empty, because updateThumbPosition divides by maxValue - minValue.
     */
    protected int minValue = 0; // 最小值
    protected int maxValue = 100; // 最大值

    //视觉维度
    //滑块视觉维度
    protected int minWidth = 24;
    /**
     * Bounds that onMeasure clamps the enabled thumb's intrinsic width and height into before
     * resolving them against the measure specs.
     */
    protected int maxWidth = 208;
    protected int minHeight = 24;
    protected int maxHeight = 208;

    protected int lineEdges = 30; // 两边各留一点白边，不能全画满，那样看着太满了。

    /**
     * Added after resolveSizeAndState, so the view is this much taller than the spec alone gives;
     * track and thumb are centred in the full height.
     */
    protected int extraHeight = 10;
    /**
     * Usable span, measuredWidth - 2 * lineEdges. It stays zero until the first
     * updateThumbPosition, which moveThumbTo checks before dividing by it.
     */
    int trackLength = 0;
    protected int lineHeight = 6;
    /**
     * Thumb centre in view pixels. moveThumbTo keeps it within [lineEdges, measuredWidth -
     * lineEdges], and HuiTurnSeekBar reads and steps it directly.
     */
    protected int thumbX = lineEdges; // 默认放在左侧
    protected Context context;

    protected ProcessCallBack processCallBack = null;
    private Paint overlayPaint;
    private Paint defaultPaint;

    public HuiSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;

        // The thumb is read from the HuiSeekBar styleable's progressDrawable attribute. The array
        // is recycled only after both thumbs have been converted.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr, 0);
        progressDrawable = typedArray.getDrawable(R.styleable.HuiSeekBar_progressDrawable); // 滑块图片从xml属性中获取
        // Without the progressDrawable attribute no enabled thumb is drawn, as in onMeasure.
        progressBitmap = progressDrawable != null ? toBitmap(progressDrawable) : null;
        pointDrawable = this.context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        pointBitmap = toBitmap(pointDrawable);
        typedArray.recycle();

        initPaints();

        // Track thickness comes from a dimension resource, replacing the field default of 6.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public HuiSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads no thumb drawables and keeps lineHeight at 6, so both thumbs stay null until
     * setDrawableRes is called.
     */
    public HuiSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    /**
     * overlayPaint fills the track left of the thumb; defaultPaint fills the part to its right and
     * the whole track when disabled. Both use FILL, so the rounded track is solid.
     */
    private void initPaints() {
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        defaultPaint = new Paint();
        defaultPaint.setColor(Color.parseColor("#CCCCCC"));
        defaultPaint.setStyle(Paint.Style.FILL);
    }

    public int getLineEdges() {
        return lineEdges;
    }

    /**
     * 外界可用它自定义背景线条颜色
     * @param color
     *
     *              因为只有进行drawRect()才能设置color，我们于onDraw()方法中无法传入color，
     *              为了保留扩展性，把onDraw()拆分为若干方法，供外界重写实现。
     *              如客户自定义进度条背景可重写drawBackground()，前景色重写drawForeground()
     */
    public void setDefaultColor(@ColorInt int color) {
        defaultPaint.setColor(color);
    }

    public void setOverlayColor(@ColorInt int color) {
        overlayPaint.setColor(color);
    }

    /**
     * Changing either bound does not move the thumb until the next setProcess or measure pass.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Fires no callback. The value is not clamped, so a value outside [minValue, maxValue] places
     * thumbX outside the track ends.
     */
    public void setProcess(int process) {
        this.progress = process;
        updateThumbPosition();
        invalidate();
    }

    /**
     * 把自定义的Drawable转换为Bitmap，再绘制。
     */
    protected Bitmap toBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Requests neither layout nor redraw, so the new size and image take effect on the next
     * measure or draw.
     */
    public void setDrawableRes(@DrawableRes int progressResId, @DrawableRes int pointResId) {
        progressDrawable = context.getResources().getDrawable(progressResId);
        progressBitmap = toBitmap(progressDrawable);
        pointDrawable = context.getResources().getDrawable(pointResId);
        pointBitmap = toBitmap(pointDrawable);
    }

    /**
     * Example: a 300 by 10 px thumb is clamped to 208 by 24 as the desired size, though an EXACTLY
     * spec overrides it. Without an enabled thumb the desired size is 0 by 0. thumbX is recomputed
     * here because trackLength depends on the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ////第一步：根据滑块图片的大小记录宽高,不超过最大值，也不小于最小值
        int width = 0, height = 0;
        if (progressDrawable != null) {
            width = Math.max(minWidth, Math.min(maxWidth, progressDrawable.getIntrinsicWidth()));
            height = Math.max(minHeight, Math.min(maxHeight, progressDrawable.getIntrinsicHeight()));
        }

        //第二步：根据width，height对View的大小进行测量，
        measuredWidth = resolveSizeAndState(width, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(height, heightMeasureSpec, 0);
        measuredHeight += extraHeight;
        //第三步：在该方法中强制设置测量的高和宽
        setMeasuredDimension(measuredWidth, measuredHeight);

        updateThumbPosition();
    }

    /**
     * thumbX初始位置
     */
    private void updateThumbPosition() {
        // Maps progress linearly with integer arithmetic. Example: width 400 and lineEdges 30 give
        // trackLength 340; progress 25 in 0..100 gives 340 * 25 / 100 + 30 = 115.
        trackLength = measuredWidth - 2 * lineEdges;
        thumbX = trackLength * (progress - minValue) / (maxValue - minValue) + lineEdges;
    }

    /**
     * The order is the background hook, then the track, then the foreground hook, then the thumb.
     * Subclasses can therefore paint under the track or between track and thumb. When disabled,
     * the thumb stays at the same thumbX.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //禁用则颜色变为灰色
        //todo 这里可以让禁用时也修改颜色
        if (!isEnabled()) {
            drawBackground(canvas);
            RectF rect = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            canvas.drawRoundRect(rect, lineHeight / 2f, lineHeight / 2f, defaultPaint);

            drawForeground(canvas);
            drawDisabledPoint(canvas);
        } else {
            drawBackground(canvas);
            drawProgressTrack(canvas);
            drawForeground(canvas);
            drawEnabledPoint(canvas);
        }
    }

    /**
     * Centres the track band vertically. Example: measuredHeight 58 and lineHeight 6 give top 26
     * and bottom 32.
     */
    protected int getLineTop() {
        return (measuredHeight - lineHeight) / 2;
    }

    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2;
    }

    protected int getPointTop() {
        // Uses the enabled thumb's height for both thumb images, or the disabled one's without it.
        Drawable drawable = progressDrawable != null ? progressDrawable : pointDrawable;
        // Example: a 58 px tall view and a 24 px thumb give a top of 17.
        return (measuredHeight - drawable.getIntrinsicHeight()) / 2;
    }

    /**
     * Draws two rounded rects that meet at thumbX. At progress equal to minValue the overlay rect
     * has zero width.
     */
    private void drawProgressTrack(Canvas canvas) {

        RectF rect = new RectF(lineEdges, getLineTop(), thumbX, getLineBottom());
        canvas.drawRoundRect(rect, lineHeight / 2f, lineHeight / 2f, overlayPaint);
        RectF rect2 = new RectF(thumbX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(rect2, lineHeight / 2f, lineHeight / 2f, defaultPaint);
    }

    /**
     * Centres the bitmap on thumbX by subtracting half its intrinsic width. Nothing is drawn when
     * no enabled thumb is set.
     */
    private void drawEnabledPoint(Canvas canvas) {
        Drawable drawable = progressDrawable; // 正常情况下表示使能的
        if (drawable != null) {
            int left = thumbX - drawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(progressBitmap, left, getPointTop(), new Paint());
            canvas.restore();
        }
    }

    /**
     * Uses the same placement as drawEnabledPoint, with the disabled image.
     */
    private void drawDisabledPoint(Canvas canvas) {
        Drawable drawable = pointDrawable; // 禁用了
        if (drawable != null) {
            int left = thumbX - drawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(pointBitmap, left, getPointTop(), new Paint());
            canvas.restore();
        }
    }

    /**
     * Empty hook called first in onDraw, before the track.
     */
    protected void drawBackground(Canvas canvas) {
    }

    /**
     * Empty hook called after the track and before the thumb.
     */
    protected void drawForeground(Canvas canvas) {
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * Always returns true, so the view keeps receiving the gesture after ACTION_DOWN. When
     * disabled, events are swallowed without moving the thumb. Down and move both jump the thumb
     * to the finger's x.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moveThumbTo(x);
                break;
            }
            // ACTION_UP and ACTION_CANCEL trigger release().
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyRelease();
                break;
            case MotionEvent.ACTION_MOVE: {
                moveThumbTo(x);
                break;
            }
            default:
                break;
        }
        return true;
    }

    protected void notifyRelease() {
        if (processCallBack != null) {
            processCallBack.release();
        }
    }

    public void setProcessCallBack(ProcessCallBack processCallBack) {
        this.processCallBack = processCallBack;
    }

    /**
     * Example with width 400 and lineEdges 30: x 10 clamps to 30 and x 395 clamps to 370. x 200
     * gives progress 170 * 100 / 340 = 50 and scrollTo(170, 340).
     */
    protected void moveThumbTo(int x) {
        thumbX = x;

        if (thumbX < lineEdges) {
            thumbX = lineEdges;
        }
        if (thumbX > measuredWidth - lineEdges) {
            thumbX = measuredWidth - lineEdges;
        }

        if (trackLength != 0) {
            progress = computeProgress();
        }

        if (processCallBack != null) {
            processCallBack.scrollTo(thumbX - lineEdges, trackLength);
            int process = computeProgress();
            processCallBack.process(process);
        }
        // Dragging updates thumbX and progress. A later measure pass recomputes thumbX from
        // progress.
        invalidate();
    }

    /**
     * Inverse of updateThumbPosition, truncating, so a round trip can drop a unit. Example: thumbX
     * 115 gives 85 * 100 / 340 = 25. trackLength must be non-zero.
     */
    private int computeProgress() {
        return (thumbX - lineEdges) * (maxValue - minValue) / trackLength + minValue;
    }

    /**
     * scrollTo and then process fire on every down and move; release fires on up or cancel.
     */
    public interface ProcessCallBack {
        void scrollTo(int trackPos, int trackLength);

        void process(int progress);

        void release();
    }
}
