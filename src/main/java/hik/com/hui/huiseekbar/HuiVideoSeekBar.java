/*
 * Draws a video progress bar with the same inset track and thumb logic as HuiSeekBar, plus left
 * and right labels. The labels sit in the lineEdges margins, which default to 150 px so the text
 * fits. progress and thumbX are kept in step through updateThumbPosition (called from setProcess,
 * setTextWidthSpace and onMeasure) and through moveThumbTo (called from touches). setText measures
 * the right label so it can be right-aligned. Labels and track switch paints when the view is
 * disabled. The thumb's vertical position is cached in pointY on the first draw and reused
 * afterwards.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import unnamed.LogUtil2;

/**
 * 视频进度条
 * 1 可变的轨道颜色
 * 2 可变的滑块样式，可从xml属性中获取滑块资源，也可以随时调用setDrawableRes()改变样式
 * 3 setProcess()方法移动滑块，拖动时支持回调
 * 4 可禁用
 * 5 左侧文字
 * 6 右侧文字
 */
public class HuiVideoSeekBar extends View {

    /**
     * Enabled thumb, taken from the XML attribute. Its intrinsic size drives onMeasure and it is
     * drawn from progressBitmap. When the attribute is absent it is null and no enabled thumb is
     * drawn.
     */
    private Drawable defaultProgressDrawable;    // 滑块
    private Bitmap progressBitmap;
    private Drawable pointDrawable;
    private Bitmap pointBitmap;      // 禁用时的滑块
    /**
     * Stored by onMeasure; all track, label, thumb and touch positions derive from them.
     */
    int measuredWidth;
    int measuredHeight;

    //value 维度
    private int progress = 0;
    /**
     * The range must not be empty, because updateThumbPosition divides by maxValue - minValue.
     */
    protected int minValue = 0; // 最小值
    protected int maxValue = 100; // 最大值

    //视觉维度
    //滑块视觉维度
    int minWidth = 24;
    /**
     * onMeasure clamps the thumb's intrinsic size into these bounds before resolving against the
     * specs.
     */
    int maxWidth = 208;
    int minHeight = 24;
    int maxHeight = 208;

    private int lineEdges = 150; // 两边各留一点白边，不能全画满，那样看着太满了。
    /**
     * Added to the resolved height, so the view is 30 px taller than the spec gives, with track
     * and labels centred in the total.
     */
    int extraHeight = 30;
    int trackLength = 0;
    protected int lineHeight = 6;

    /**
     * Default labels used until setText. The left one starts 10 px from the left edge and the
     * right one ends 10 px from the right edge.
     */
    private String leftText = "21:00";
    private String rightText = "1:00:00";
    private int textColorNormal = Color.parseColor("#FFFFFF");
    private int textColorDisable = Color.parseColor("#99FFFFFF");
    private Paint textPaint;
    private Paint disabledTextPaint;
    private int rightTextWidth = lineEdges / 2; // 适当调整字体长度
    /**
     * Centres the label baseline at measuredHeight / 2 + textHeight / 2; for example, 60 and 20
     * give 40. rightTextWidth is fixed from the initial lineEdges (75) and keeps that value until
     * setText measures real text.
     */
    private int textHeight = 10;
    /**
     * -1 means not yet computed. The first thumb draw fixes it, and later measures, drawable
     * changes or state switches reuse it.
     */
    int pointY = -1;

    /**
     * Thumb centre in view pixels, kept within [lineEdges, measuredWidth - lineEdges] by
     * moveThumbTo.
     */
    int thumbX = lineEdges; // 默认放在左侧
    private ProcessCallBack processCallBack = null;
    private Context context;
    private Paint overlayPaint;
    private Paint defaultPaint;

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;

        // Reuses the HuiSeekBar styleable, so the same progressDrawable attribute sets this view's
        // thumb.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiSeekBar, defStyleAttr, 0);
        defaultProgressDrawable = typedArray.getDrawable(R.styleable.HuiSeekBar_progressDrawable); // 滑块图片从xml属性中获取
        progressBitmap = defaultProgressDrawable != null ? toBitmap(defaultProgressDrawable) : null;
        pointDrawable = this.context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        pointBitmap = toBitmap(pointDrawable);
        typedArray.recycle();

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#ff0000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        // This darker grey fills the track right of the thumb and the whole track when disabled.
        defaultPaint = new Paint();
        defaultPaint.setColor(Color.parseColor("#555555"));
        defaultPaint.setStyle(Paint.Style.FILL);

        initTextPaints();
        // Track thickness comes from a dimension resource, replacing the default of 6.
        lineHeight = (int) context.getResources().getDimension(R.dimen.hui_seek_bar_line_height);
    }

    public HuiVideoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates with null attributes, so the disabled thumb and text paints are still set up but
     * no enabled thumb is loaded.
     */
    public HuiVideoSeekBar(Context context) {
        this(context, null);
    }

    public int getLineEdges() {
        return lineEdges;
    }

    /**
     * Only stores the margin. trackLength and thumbX keep their old values until
     * updateThumbPosition runs, and rightTextWidth is not recomputed.
     */
    public void setLineEdges(int lineEdges) {
        this.lineEdges = lineEdges;
    }

    /**
     * 若文字宽度大于lineEdges，文字重叠
     * 此时可调用该方法重新指定文字宽度
     */
    public void setTextWidthSpace(int space) {
        // Re-lays out the track and redraws.
        setLineEdges(space);
        updateThumbPosition();
        invalidate();
    }

    /**
     * 外界可用它自定义背景线条颜色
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
     * Fires no callback, and the value is not clamped to [minValue, maxValue].
     */
    public void setProcess(int process) {
        this.progress = process;
        updateThumbPosition();
        invalidate();
    }

    /**
     * 把自定义的Drawable转换为Bitmap，再绘制。
     */
    private static Bitmap toBitmap(Drawable drawable) {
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
     * Neither relayouts nor redraws. pointY stays cached, so an image of a different height keeps
     * the old top.
     */
    public void setDrawableRes(@DrawableRes int progressResId, @DrawableRes int pointResId) {
        defaultProgressDrawable = context.getResources().getDrawable(progressResId);
        progressBitmap = toBitmap(defaultProgressDrawable);
        pointDrawable = context.getResources().getDrawable(pointResId);
        pointBitmap = toBitmap(pointDrawable);
    }


    /**
     * Example: a 300 by 10 px thumb yields a desired 208 by 24 before resolving. Without an
     * enabled thumb the desired size is 0 by 0. thumbX is recomputed because trackLength depends
     * on the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ////第一步：根据滑块图片的大小记录宽高,不超过最大值，也不小于最小值
        int width = 0, height = 0;
        if (defaultProgressDrawable != null) {
            width = Math.max(minWidth, Math.min(maxWidth, defaultProgressDrawable.getIntrinsicWidth()));
            height = Math.max(minHeight, Math.min(maxHeight, defaultProgressDrawable.getIntrinsicHeight()));
        }

        //第二步：根据width，height对View的大小进行测量，
        measuredWidth = resolveSizeAndState(width, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(height, heightMeasureSpec, 0);
        LogUtil2.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);

        measuredHeight += extraHeight;
        //第三步：在该方法中强制设置测量的高和宽
        setMeasuredDimension(measuredWidth, measuredHeight);

        updateThumbPosition();
    }

    /**
     * 初始位置
     */
    private void updateThumbPosition() {
        // Example: width 800 and lineEdges 150 give trackLength 500; progress 40 in 0..100 gives
        // 500 * 40 / 100 + 150 = 350.
        trackLength = measuredWidth - 2 * lineEdges;
        thumbX = trackLength * (progress - minValue) / (maxValue - minValue) + lineEdges;
    }

    /**
     * Disabled draws the track, thumb and then labels; enabled draws the labels, track and then
     * thumb. The disabled track is a single defaultPaint span.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (!isEnabled()) {
            RectF rect = new RectF(lineEdges, getLineTop(), measuredWidth - lineEdges, getLineBottom());
            canvas.drawRoundRect(rect, lineHeight / 2f, lineHeight / 2f, defaultPaint);

            drawDisabledPoint(canvas);
            drawTextDisabled(canvas);
        } else {

            drawTextNormal(canvas);
            drawProgressTrack(canvas);
            drawEnabledPoint(canvas);

        }
    }

    /**
     * The paints take textColorNormal and textColorDisable in initTextPaints and in these setters.
     */
    public void setTextColorNormal(int color) {
        this.textColorNormal = color;
        if (textPaint != null) textPaint.setColor(color);
        invalidate();
    }

    public void setTextColorDisable(int color) {
        this.textColorDisable = color;
        if (disabledTextPaint != null) disabledTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Only rightText is measured, because the left label starts at a fixed x; textHeight also
     * comes from rightText's bounds. A null rightText throws. No invalidate is issued, so the
     * change shows on the next draw.
     */
    public void setText(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
        Rect rect = new Rect();
        textPaint.getTextBounds(rightText, 0, rightText.length(), rect);
        rightTextWidth = rect.right - rect.left;
        textHeight = rect.height();
    }

    /**
     * Both label paints share the text size from a dimension resource and differ only in colour.
     */
    private void initTextPaints() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColorNormal);

        disabledTextPaint = new Paint();
        disabledTextPaint.setAntiAlias(true);
        disabledTextPaint.setTextSize(textSize);
        disabledTextPaint.setColor(textColorDisable);
    }

    /**
     * Example: measuredWidth 800 and rightTextWidth 75 put the right label at x 715.
     */
    private void drawTextNormal(Canvas canvas) {
        canvas.drawText(leftText, 10, measuredHeight / 2 + textHeight / 2, textPaint);
        canvas.drawText(rightText, measuredWidth - rightTextWidth - 10, measuredHeight / 2 + textHeight / 2, textPaint);
    }

    private void drawTextDisabled(Canvas canvas) {
        canvas.drawText(leftText, 10, measuredHeight / 2 + textHeight / 2, disabledTextPaint);
        canvas.drawText(rightText, measuredWidth - rightTextWidth - 10, measuredHeight / 2 + textHeight / 2, disabledTextPaint);
    }

    /**
     * Two rounded rects meet at thumbX: overlayPaint to its left and defaultPaint to its right.
     */
    private void drawProgressTrack(Canvas canvas) {
        RectF rect = new RectF(lineEdges, getLineTop(), thumbX, getLineBottom());
        canvas.drawRoundRect(rect, lineHeight / 2f, lineHeight / 2f, overlayPaint);
        RectF rect2 = new RectF(thumbX, getLineTop(), measuredWidth - lineEdges, getLineBottom());
        canvas.drawRoundRect(rect2, lineHeight / 2f, lineHeight / 2f, defaultPaint);
    }

    /**
     * The first call fixes pointY from this thumb's height; the bitmap is then centred
     * horizontally on thumbX.
     */
    private void drawEnabledPoint(Canvas canvas) {
        Drawable drawable = defaultProgressDrawable; // 正常情况下表示使能的
        if (pointY == -1 && drawable != null) {
            pointY = measuredHeight / 2 - drawable.getIntrinsicHeight() / 2;
        }
        if (drawable != null) {
            int left = thumbX - drawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(progressBitmap, left, pointY, new Paint());
            canvas.restore();
        }
    }

    /**
     * If this draws first, pointY is fixed from the disabled image's height, and the enabled thumb
     * later reuses that top.
     */
    private void drawDisabledPoint(Canvas canvas) {
        if (pointY == -1) {
            pointY = (measuredHeight - pointDrawable.getIntrinsicHeight()) / 2;
        }
        Drawable drawable = pointDrawable; // 禁用了
        if (drawable != null) {
            int left = thumbX - drawable.getIntrinsicWidth() / 2;
            canvas.save();
            canvas.drawBitmap(pointBitmap, left, pointY, new Paint());
            canvas.restore();
        }
    }


    /**
     * Track band centred vertically. Example: height 60 and lineHeight 6 give 27 to 33.
     */
    protected int getLineTop() {
        return (measuredHeight - lineHeight) / 2;
    }

    protected int getLineBottom() {
        return (measuredHeight + lineHeight) / 2;
    }


    /**
     * Always returns true, so the gesture continues after ACTION_DOWN. When disabled, events are
     * consumed without effect. Down and move jump the thumb to the finger's x.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogUtil2.debug(String.format("(x, y) = (%d, %d)", x, y));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moveThumbTo(x);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL trigger release().
                if (processCallBack != null) {
                    processCallBack.release();
                }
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

    public void setProcessCallBack(ProcessCallBack processCallBack) {
        this.processCallBack = processCallBack;
    }

    private void moveThumbTo(int x) {
        // Clamp the finger x to [lineEdges, measuredWidth - lineEdges]. Dragging updates progress,
        // so a later measure pass keeps the thumb where it was dragged.
        thumbX = x;

        if (thumbX < lineEdges) {
            thumbX = lineEdges;
        }
        if (thumbX > measuredWidth - lineEdges) {
            thumbX = measuredWidth - lineEdges;
        }

        // trackLength is zero before the first measure, and computeProgress divides by it.
        if (trackLength != 0) {
            progress = computeProgress();
        }

        // Example: lineEdges 150, trackLength 500 and thumbX 350 give scrollTo(200, 500) and then
        // process(40).
        if (processCallBack != null) {
            processCallBack.scrollTo(thumbX - lineEdges, trackLength);
            int process = computeProgress();
            processCallBack.process(process);
        }
        invalidate();
    }

    /**
     * Truncates toward zero. Example: thumbX 351 gives 201 * 100 / 500 = 40.
     */
    private int computeProgress() {
        return (thumbX - lineEdges) * (maxValue - minValue) / trackLength + minValue;
    }

    /**
     * trackPos and trackLength let a listener derive a fraction, for example 200 / 500,
     * independent of the value range.
     */
    public interface ProcessCallBack {
        void scrollTo(int trackPos, int trackLength);

        /**
         * 手指滑动过程中的进度回调
         */
        void process(int process);

        void release();
    }
}
