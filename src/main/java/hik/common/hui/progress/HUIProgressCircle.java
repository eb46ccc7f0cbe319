/*
 * A ProgressBar that draws itself as a ring: a full track circle, a clockwise arc from the top for
 * the progress, and in the center either a percentage or a success or failure bitmap. Every
 * appearance setting lives in a CircleStyle that the constructor reads from XML and that the
 * setters later change. The setters redraw, except the diameter setter, which asks for a new
 * layout. onMeasure sizes the view from the diameter, and onDraw reads the progress, the max and
 * the success flag on every draw.
 */
package hik.common.hui.progress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import unnamed.HuiUtils;

/**
 * 环形进度条。
 * 可设自定义成功及失败的图标。
 */
public class HUIProgressCircle extends ProgressBar {

    /**
     * The arc rectangle, reused on every draw and inset by half the stroke on each side so the
     * stroke stays inside the diameter square.
     */
    private final RectF arcBounds = new RectF();
    /**
     * Shared by the arcs, the bitmaps and the text; onDraw switches its style between STROKE and
     * FILL.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as success; false draws the arc in failColor and shows the fail icon at any progress.
     */
    private boolean isSuccess = true; // 是否为成功状态
    private final Rect iconBounds = new Rect();
    private final RectF iconDestRect = new RectF();
    /**
     * Set on the canvas before an icon is drawn, so that scaled bitmaps are filtered and
     * antialiased.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Mutable; the setters change its fields in place.
     */
    final CircleStyle style;

    public HUIProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke style is set again in every onDraw, because the text branch switches the
        // paint to FILL.
        paint.setStyle(Paint.Style.STROKE); // 设置进度条为空心
        paint.setDither(true); // 设置图像抖动显示以保证图片质量
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔端点的形状

        // Resolved through defStyleAttr with no default style resource; the array is recycled once
        // its values have been copied.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HUIProgressCircle, defStyleAttr, 0);
        style = CircleStyle.fromAttributes(context, typedArray);
        typedArray.recycle();
    }

    public HUIProgressCircle(Context context) {
        this(context, null);
    }

    public HUIProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // E.g. a diameter of 64px and a stroke of 8px give a rectangle from 4 to 60 on both axes.
        arcBounds.left = style.strokeWidth / 2f;
        arcBounds.top = style.strokeWidth / 2f;
        arcBounds.right = style.diameter - style.strokeWidth / 2f;
        arcBounds.bottom = style.diameter - style.strokeWidth / 2f;
        // Needed because an earlier draw may have left the paint in FILL after drawing the text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style.strokeWidth);
        paint.setColor(style.trackColor);
        // 画整个环形轨道
        float innerStartX = getMax() * 1.0f / getMax() * 360;
        // The sweep is max/max times 360, so 360 degrees for any nonzero max and the track is the
        // whole ring; 270 degrees is the top, and sweeps run clockwise.
        canvas.drawArc(arcBounds, 270, innerStartX, false, paint);
        paint.setColor(isSuccess ? style.progressColor : style.failColor);
        // 画已经加载的进度的进度
        float progress = getProgress() * 1.0f / getMax() * 360;
        // The sweep grows with progress, e.g. 25 of 100 gives 90 degrees, from the top round to
        // the right-hand side.
        canvas.drawArc(arcBounds, 270, progress, false, paint);

        iconBounds.left = 0;
        iconBounds.top = 0;

        // Source and destination rects use the size of the icon for the current status.
        Bitmap shownBitmap = isSuccess ? style.successBitmap : style.failBitmap;
        // The source rectangle covers the whole bitmap.
        iconBounds.right = shownBitmap.getWidth();
        iconBounds.bottom = (shownBitmap.getHeight());


        // The destination is the bitmap's own size centered in the diameter square, e.g. a 40px
        // icon in a 64px circle spans 12 to 52.
        iconDestRect.left = style.diameter / 2f - shownBitmap.getWidth() / 2f;
        iconDestRect.top = style.diameter / 2f - shownBitmap.getHeight() / 2f;
        iconDestRect.right = style.diameter / 2f + shownBitmap.getWidth() / 2f;
        iconDestRect.bottom = style.diameter / 2f + shownBitmap.getHeight() / 2f;

        // 进度完成或失败时画中间的成功或失败状态，否则画进度值
        if (getProgress() == getMax() || !isSuccess) {
            // The icon branch runs at full progress or on failure; failure overrides the
            // percentage at any progress.
            canvas.setDrawFilter(drawFilter);

            Bitmap iconBitmap;
            if (isSuccess) {
                iconBitmap = style.successBitmap;
            } else {
                iconBitmap = style.failBitmap;
            }

            // scale to circle size
            if (style.size != ProgressSize.Big) {
                // Every size but Big scales the icon about the center by diameter/80dp, e.g. a
                // 64dp diameter gives 0.8; save and restore keep the scale away from later
                // drawing.
                float circleScale = style.diameter * 1.0f / HuiUtils.dp2px(this.getContext(), 80.0F);
                canvas.save();
                canvas.scale(circleScale, circleScale, style.diameter / 2f, style.diameter / 2f);
                canvas.drawBitmap(iconBitmap, iconBounds, iconDestRect, paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(iconBitmap, iconBounds, iconDestRect, paint);
            }

        } else if (style.drawText) {

            // Truncated toward zero, e.g. 2 of 3 gives 66%.
            String text = ((int) (getProgress() * 100f / getMax())) + "%";
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(style.textSize);
            float textWidth = paint.measureText(text);
            // ascent is negative and usually larger than descent, so this value is negative and
            // subtracting half of it moves the baseline below the center; x and y also add a
            // quarter and a half of the stroke width.
            float textHeight = (paint.descent() + paint.ascent()) / 2f;
            paint.setColor(style.textColor);
            canvas.drawText(text, (style.diameter / 2f) - (textWidth / 2f) + (style.strokeWidth / 4f),
                    (style.diameter / 2f) - (textHeight / 2f) + (style.strokeWidth / 2f), paint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The diameter plus left and right padding is used for both sides, e.g. 64px with 8px on
        // each side asks for 80 by 80; resolveSize lets an exact or smaller at-most spec win.
        final int size = style.diameter + getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * 设置中间百分比的字体大小
     *
     * @param textSize 大小
     */
    public void setTextSize(float textSize) {
        // Pixels, as the Paint text size uses.
        this.style.textSize = textSize;
        postInvalidate();
    }

    /**
     * 设置中间百分比的字体颜色
     *
     * @param textColor 颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        this.style.textColor = textColor;
        postInvalidate();
    }


    /**
     * 设置进度条直径
     *
     * @param diameter 环形直径。默认为{@code 64dp}
     */
    public void setCircleDiameter(int diameter) {
        // Resolved by HuiUtils.resolveCircleDiameter together with the current size; requestLayout
        // is needed because onMeasure depends on the diameter.
        this.style.diameter = HuiUtils.resolveCircleDiameter(this.getContext(), style.size, diameter);
        this.requestLayout();
    }

    /**
     * 设置环形的线宽
     *
     * @param strokeWidth 线宽
     */
    public void setCircleThickness(int strokeWidth) {
        // Pixels; only a redraw is needed, since onMeasure does not use the stroke width.
        style.strokeWidth = strokeWidth;
        postInvalidate();
    }

    /**
     * Set the status of the progress
     *
     * @param successStatus If {@code true},means the progress is success,other wise means it's failed
     */
    public void setProgressStatus(boolean successStatus) {
        // postInvalidate lets this be called from any thread.
        isSuccess = successStatus;
        postInvalidate();
    }

    /**
     * 设置进度条大小。
     *
     * @param size 进度条大小 {@link ProgressSize}
     */
    public void setProgressSize(@NonNull ProgressSize size) {
        if (this.style.size != size) {
            this.style.size = size;
            // The stored diameter is resolved again under the new size.
            this.setCircleDiameter(this.style.diameter);
        }
    }

    /**
     * 设置已完成进度区域的颜色
     *
     * @param color 颜色
     */
    public void setProgressColor(@ColorInt int color) {
        this.style.progressColor = color;
        postInvalidate();
    }

    /**
     * 设置未完成进度区域的颜色
     *
     * @param color 颜色
     */
    public void setProgressTrackColor(@ColorInt int color) {
        this.style.trackColor = color;
        postInvalidate();
    }

    /**
     * 设置错误状态的颜色
     *
     * @param color 颜色
     */
    public void setProgressFailColor(@ColorInt int color) {
        this.style.failColor = color;
        postInvalidate();
    }

    /**
     * 修改成功按钮样式
     *
     * @param success 图片
     */
    public void setIconSuccess(@NonNull Bitmap success) {
        // The bitmap's pixel size becomes the icon size in onDraw, scaled there unless size is
        // Big.
        this.style.successBitmap = success;
        postInvalidate();
    }

    /**
     * 修改失败按钮的样式
     *
     * @param fail 图片
     */
    public void setIconFail(@NonNull Bitmap fail) {
        this.style.failBitmap = fail;
        postInvalidate();
    }

    /**
     * 记录环形进度条的样式。
     */
    final static class CircleStyle {
        /**
         * 环形进度条大小
         */
        ProgressSize size = ProgressSize.Small;
        /**
         * 环形进度条线宽
         */
        int strokeWidth = 4;
        /**
         * 环形进度条直径。当 {@link #size} 不为 {@link ProgressSize#Custom} 时，
         * 直径由进度条大小计算出来。
         */
        int diameter = 64;
        /**
         * When false, the center stays empty while the progress is below max and the state is
         * success.
         */
        boolean drawText = true;
        /**
         * 进度值颜色
         */
        @ColorInt
        int textColor;
        /**
         * 进度值字体大小
         */
        float textSize;
        /**
         * 完成进度
         */
        @ColorInt
        int progressColor;
        /**
         * 未完成进度
         */
        @ColorInt
        int trackColor;
        /**
         * 加载失败进度
         */
        @ColorInt
        int failColor;
        /**
         * 成功状态图标。
         */
        Bitmap successBitmap;
        /**
         * 失败状态图标
         */
        Bitmap failBitmap;

        /**
         * 从XML属性中读取样式。
         *
         * @param context 上下文
         * @param a       属性集合
         * @return 样式
         */
        static CircleStyle fromAttributes(Context context, TypedArray a) {
            CircleStyle style = new CircleStyle();
            Resources res = context.getResources();
            // The attribute int is used as an index into ProgressSize.values(); a value outside 0
            // to 2 throws ArrayIndexOutOfBoundsException.
            style.size = ProgressSize.values()[a.getInt(R.styleable.HUIProgressCircle_hui_progress_size, style.size.ordinal())];
            // The default is 4dp, from the field's initial value 4 passed through dp2px.
            style.strokeWidth = a.getDimensionPixelSize(R.styleable.HUIProgressCircle_hui_progress_stroke_width,
                    HuiUtils.dp2px(context, style.strokeWidth));
            // The attribute, 64dp by default, is resolved with the size read just above, so size
            // must be read first.
            style.diameter = HuiUtils.resolveCircleDiameter(context, style.size, a.getDimensionPixelSize(R.styleable.HUIProgressCircle_hui_progress_circle_diameter,
                    HuiUtils.dp2px(context, 64.0F)));
            // The fallback dimension is truncated to whole pixels.
            style.textSize = a.getDimensionPixelSize(R.styleable.HUIProgressCircle_android_textSize,
                    (int) HuiUtils.getDimension(context, R.dimen.hui_font_major_text));
            style.textColor = a.getColor(R.styleable.HUIProgressCircle_android_textColor,
                    HuiUtils.getColor(context, R.color.hui_neutral2));
            style.progressColor = a.getColor(R.styleable.HUIProgressCircle_hui_progress_color,
                    HuiUtils.getColor(context, R.color.hui_success));
            style.trackColor = a.getColor(R.styleable.HUIProgressCircle_hui_progress_track_color,
                    HuiUtils.getColor(context, R.color.hui_neutral5));
            style.failColor = a.getColor(R.styleable.HUIProgressCircle_hui_progress_fail_color,
                    HuiUtils.getColor(context, R.color.hui_progressbar_fail_color));
            style.drawText = a.getBoolean(R.styleable.HUIProgressCircle_hui_progress_drawtext, style.drawText);

            // Decoded once here; setIconSuccess and setIconFail replace these bitmaps later.
            style.successBitmap = BitmapFactory.decodeResource(res,
                    a.getResourceId(R.styleable.HUIProgressCircle_hui_progress_ic_success,
                            R.mipmap.hui_progress_ic_complete_c40));
            style.failBitmap = BitmapFactory.decodeResource(res,
                    a.getResourceId(R.styleable.HUIProgressCircle_hui_progress_ic_fail,
                            R.mipmap.hui_progress_ic_failure_c40));
            return style;
        }
    }

}
