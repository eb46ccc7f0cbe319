/*
 * A vertical LinearLayout that inflates a horizontal ProgressBar with text and icon views, and
 * shows one of five styles: plain bar, bar with a cancel or result icon, percentage on the right,
 * current/max on the right, or current/max above. All settings live in one BarStyle, read from XML
 * attributes in the constructor and later changed by the setters. Each setter writes its field and
 * then reapplies only what it affects: bar height, bar colors and icon, text size, text color, or
 * view visibility. A private load state picks the icon and the bar colors, and setProgress moves
 * it to LOADING while progress is below max. Child views are looked up once by id and then kept in
 * a cache.
 */
package hik.common.hui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import unnamed.HuiUtils;

/**
 * <p>支持多种形态的进度条。</p>
 * <p>设置各种形态时应的详细设置项如下:</p>
 *
 * <h1>进度条形态:</h1>
 * <table border="1">
 *     <tr>
 *         <th>形态</th><th>可见UI组件</th>
 *     </tr>
 *     <tr>
 *         <td>{@link Style#BAR 进度条}</td>
 *         <td>进度条</td>
 *     </tr>
 *     <tr>
 *         <td>{@link Style#BAR_CONTROL 可控制进度条}</td>
 *         <td>进度条、取消按钮、完成或失败图标</td>
 *     </tr>
 *     <tr>
 *         <td>{@link Style#BAR_PERCENT 百分比进度条}</td>
 *         <td>进度条、百分比数值</td>
 *     </tr>
 *     <tr>
 *         <td>{@link Style#BAR_TEXT 分值进度条}</td>
 *         <td>进度条、当前进度和最大进度</td>
 *     </tr>
 *     <tr>
 *         <td>{@link Style#BAR_TOP_TEXT 上方分值进度条}</td>
 *         <td>进度条、当前进度和最大进度</td>
 *     </tr>
 * </table>
 *
 * <h1>进度条 {@link ProgressSize 大小}:</h1>
 * <table border="1">
 *     <tr>
 *         <th width="100">大小</th><th>进度条高度</th>
 *     </tr>
 *     <tr>
 *         <td>{@link ProgressSize#Small 小}</td>
 *         <td>{@code 4dp}</td>
 *     </tr>
 *     <tr>
 *         <td>{@link ProgressSize#Big 大}</td>
 *         <td>{@code 8dp}</td>
 *     </tr>
 * </table>
 */
public class HUIProgressBar extends LinearLayout {

    /**
     * <p>进度条状态：</p>
     * <ul>
     *     <li>加载中</li>
     *     <li>重加载</li>
     *     <li>完成</li>
     *     <li>失败</li>
     *     <li>取消</li>
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LoadStatus.LOADING, LoadStatus.RELOADING, LoadStatus.COMPLETE, LoadStatus.FAILURE, LoadStatus.CANCEL})
    public @interface LoadStatus {
        /**
         * 加载中
         */
        int LOADING = 0;
        /**
         * 重加载
         */
        int RELOADING = 1;
        /**
         * 完成
         */
        int COMPLETE = 2;
        /**
         * 失败
         */
        int FAILURE = 3;
        /**
         * 取消
         */
        int CANCEL = 4;
    }

    /**
     * 进度条形态。
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Style.BAR, Style.BAR_CONTROL, Style.BAR_PERCENT, Style.BAR_TEXT, Style.BAR_TOP_TEXT})
    public @interface Style {
        /**
         * 进度条
         */
        int BAR = 0;
        /**
         * 可控制进度条
         */
        int BAR_CONTROL = 2;
        /**
         * 百分比进度条
         */
        int BAR_PERCENT = 3;
        /**
         * 分值进度条
         */
        int BAR_TEXT = 4;
        /**
         * 上方分值进度条
         */
        int BAR_TOP_TEXT = 5;
    }

    /**
     * 进度条控制器。
     */
    public interface OnControlListener {
        /**
         * 进度条 状态改变事件
         *
         * @param status 进度条状态 {@link LoadStatus}
         */
        void onClick(@LoadStatus int status);
    }

    /**
     * Notified only by a click on the BAR_CONTROL icon, and only while the state is LOADING; while
     * it is null, clicks change nothing.
     */
    private OnControlListener controlListener;

    /**
     * Maps a view id to its view so findViewById runs once per id; entries are never removed, and
     * the layout is inflated only once, in the constructor.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    private ProgressBar progressBar;
    /**
     * Starts as COMPLETE, so the constructor's updateBarDrawable applies the success icon and the
     * reached color; setProgressState ignores a repeat of the current value.
     */
    @LoadStatus
    private int progressState = LoadStatus.COMPLETE;
    /**
     * The single mutable holder of every setting; setters change its fields in place and the
     * update methods read from it.
     */
    private final BarStyle style;

    /**
     * 初始化
     *
     * @param context  上下文
     * @param attrs    样式
     * @param defStyle 样式在 app:theme 中的引用
     */
    public HUIProgressBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes resolve through the defStyle theme reference with no default style resource;
        // the array is recycled right after BarStyle has copied every value out of it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HUIProgressBar, defStyle, 0);
        this.style = BarStyle.fromAttributes(context, typedArray);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);

        // The layout must be inflated into this view before any findViewById or findViewCached
        // call, because every update below reads its child views.
        inflate(getContext(), R.layout.hui_progress_layout, this);
        progressBar = findViewById(R.id.pb_horizontal);

        // Runs before updateStyleVisibility so that the BAR_TEXT max/max text uses the configured
        // max rather than the ProgressBar's own default.
        this.setProgressMax(this.style.max);
        this.updateBarLayout();
        this.updateBarDrawable();
        this.updateTextSize();
        this.updateTextColor();
        // Runs last; it attaches the BAR_CONTROL click listener and throws IllegalStateException
        // for a style value from XML that matches none of the Style constants.
        this.updateStyleVisibility();
    }

    /**
     * The chain ends at the three-argument constructor with defStyle 0, so no theme attribute is
     * consulted.
     */
    public HUIProgressBar(Context context) {
        this(context, null);
    }

    public HUIProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置控制进度条事件
     *
     * @param controlListener 控制进度条事件
     */
    public void setOnControlListener(OnControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * 设置进度条大小
     *
     * @param progressSize 进度条大小
     */
    public void setProgressSize(@NonNull ProgressSize progressSize) {
        // Acts only on a real change; setBarStrokeWidth then resolves the height again, which for
        // Small and Big ignores the stored width and for Custom keeps the current pixel height,
        // e.g. switching from Big to Custom keeps 8dp.
        if (this.style.size != progressSize) {
            this.style.size = progressSize;
            this.setBarStrokeWidth(this.style.strokeWidth);
        }
    }

    /**
     * 设置进度条最大进度
     *
     * @param max 最大进度
     */
    public void setProgressMax(@IntRange(from = 1) int max) {
        // Stored in BarStyle and pushed to the ProgressBar; text already on screen is not
        // refreshed until the next setProgress, or a setStyle call that changes the style.
        this.style.max = max;
        this.progressBar.setMax(this.style.max);
    }

    /**
     * Read from the ProgressBar rather than from BarStyle, so it returns whatever value the
     * ProgressBar holds.
     */
    public int getProgressMax() {
        return progressBar.getMax();
    }

    /**
     * 设置进度条高度
     *
     * @param strokeWidth 进度条高度
     */
    public void setBarStrokeWidth(int strokeWidth) {
        // Takes pixels, and the value is honoured only when size is Custom; e.g. with size Big, a
        // call with 20 still gives the pixels of 8dp.
        this.style.strokeWidth = BarStyle.resolveStrokeWidth(this.getContext(), this.style.size, strokeWidth);
        updateBarLayout();
    }

    /**
     * 设置已完成区进度条颜色
     *
     * @param progressColor 已完成区颜色
     */
    public void setReachedBarColor(@ColorInt int progressColor) {
        // Bar colors are applied only in the COMPLETE and FAILURE states; in LOADING, RELOADING or
        // CANCEL this call only sets the icon again, and the new color shows at the next COMPLETE.
        this.style.reachedColor = progressColor;
        this.updateBarDrawable();
    }

    /**
     * 设置未完成区进度条颜色
     *
     * @param progressColor 未完成区颜色
     */
    public void setUnreachedBarColor(@ColorInt int progressColor) {
        // Used as the track color in both COMPLETE and FAILURE.
        this.style.unreachedColor = progressColor;
        this.updateBarDrawable();
    }

    /**
     * 设置错误状态进度条颜色
     *
     * @param progressColor 错误状态进度条颜色
     */
    public void setFailedBarColor(@ColorInt int progressColor) {
        // Visible only in the FAILURE state.
        this.style.failedColor = progressColor;
        this.updateBarDrawable();
    }

    /**
     * 设置进度条文字大小
     *
     * @param progressTextSize 文字大小
     */
    public void setTextSize(float progressTextSize) {
        // The value is in pixels, because updateTextSize applies it with COMPLEX_UNIT_PX.
        this.style.textSize = progressTextSize;
        this.updateTextSize();
    }

    /**
     * 设置进度条文字颜色
     *
     * @param progressTextColor 文字颜色
     */
    public void setTextColor(@ColorInt int progressTextColor) {
        // Applied to tv_top, tv_right_bg and tv_right alike.
        this.style.textColor = progressTextColor;
        this.updateTextColor();
    }

    /**
     * 自定义成功状态图标
     *
     * @param progressReachedRes 成功状态图标资源id
     */
    public void setIcSuccessRes(@DrawableRes int progressReachedRes) {
        // Shows at once only in the COMPLETE state; in any other state it is used at the next
        // switch to COMPLETE.
        this.style.successIconRes = progressReachedRes;
        this.updateBarDrawable();
    }

    /**
     * 自定义失败状态图标
     *
     * @param progressFailRes 失败状态图标资源id
     */
    public void setIcFailRes(@DrawableRes int progressFailRes) {
        // Shows at once only in the FAILURE state.
        this.style.failIconRes = progressFailRes;
        this.updateBarDrawable();
    }

    /**
     * 自定义取消状态图标
     *
     * @param progressCancelRes 取消状态图标资源id
     */
    public void setIcCancelRes(@DrawableRes int progressCancelRes) {
        // This icon is shared by the LOADING, RELOADING and CANCEL states.
        this.style.cancelIconRes = progressCancelRes;
        this.updateBarDrawable();
    }

    /**
     * 设置进度条为错误状态
     */
    public void setProgressFailed() {
        // Switches to the failed color and the fail icon; a later setProgress below max moves the
        // state back to LOADING, which shows the cancel icon but keeps the failed color.
        setProgressState(LoadStatus.FAILURE);
    }

    /**
     * 设置进度条为成功状态
     */
    public void setProgressSuccess() {
        // setProgress never sets this state, even when progress reaches max, so callers set it
        // themselves.
        setProgressState(LoadStatus.COMPLETE);
    }

    /**
     * 获取当前的进度值
     *
     * @return 当前的进度值
     */
    public int getProgress() {
        return this.progressBar.getProgress();
    }

    /**
     * 设置进度条的进度
     *
     * @param progress 进度值
     */
    public void setProgress(@IntRange(from = 0) int progress) {
        progressBar.setProgress(progress);

        // Read back after setting because the ProgressBar clamps the value to its range, e.g. 150
        // with max 100 becomes 100, and the text must match what the bar shows.
        progress = this.getProgress();
        // Any progress below max enters LOADING, even from COMPLETE, FAILURE or CANCEL; reaching
        // max leaves the state as it was.
        if (progressBar.getMax() > progress) {
            this.setProgressState(LoadStatus.LOADING);
        }

        // Only the percentage and the two current/max styles have text to update; BAR and
        // BAR_CONTROL change only the bar.
        switch (this.style.style) {
            case Style.BAR_CONTROL: {
                break;
            }
            case Style.BAR_PERCENT: {
                // The fraction of max, e.g. 50 of 200 gives 0.25, formatted with no decimals in
                // the default locale, such as 25%.
                BigDecimal bigDecimal = BigDecimal.valueOf((progress * 1.0) / progressBar.getMax());
                NumberFormat format = NumberFormat.getPercentInstance();
                format.setMaximumFractionDigits(0);
                ((TextView) this.findViewCached(R.id.tv_right)).setText(format.format(bigDecimal));
                break;
            }
            // MessageFormat formats the numbers with the default locale, so large values may get
            // grouping separators, e.g. 1500 becomes 1,500 in English.
            case Style.BAR_TEXT: {
                ((TextView) this.findViewCached(R.id.tv_right)).setText(MessageFormat.format("{0}/{1}", progress, progressBar.getMax()));
                break;
            }
            // Same text as BAR_TEXT, but written into the view above the bar.
            case Style.BAR_TOP_TEXT: {
                ((TextView) this.findViewCached(R.id.tv_top)).setText(MessageFormat.format("{0}/{1}", progress, progressBar.getMax()));
                break;
            }
            case Style.BAR:
            default:
                break;
        }
    }

    /**
     * 设置进度条形态
     *
     * @param progressStyle 进度条形态 {@link Style}
     */
    public void setStyle(int progressStyle) {
        // Visibility is reapplied only when the value changes; the value is stored before
        // updateStyleVisibility, which throws IllegalStateException for a value outside the five
        // Style constants.
        if (this.style.style != progressStyle) {
            this.style.style = progressStyle;
            this.updateStyleVisibility();
        }
    }

    /**
     * 根据当前的形态设置相关View的可见性。
     */
    private void updateStyleVisibility() {
        // Each case sets the visibility of tv_top, fl_right and iv_right, so switching styles
        // hides whatever the previous style showed.
        switch (this.style.style) {
            case Style.BAR_CONTROL: {
                ((TextView) this.findViewCached(R.id.tv_top)).setVisibility(GONE);

                this.findViewCached(R.id.fl_right).setVisibility(GONE);

                this.findViewCached(R.id.iv_right).setVisibility(VISIBLE);
                // A new listener replaces the old one each time BAR_CONTROL is applied; the other
                // styles hide the icon but leave any earlier listener attached.
                this.findViewCached(R.id.iv_right).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling works only from LOADING; the state becomes CANCEL before the
                        // listener runs, so the listener always receives CANCEL, and further
                        // clicks do nothing until setProgress brings back LOADING.
                        if (progressState == LoadStatus.LOADING && controlListener != null) {
                            setProgressState(LoadStatus.CANCEL);
                            controlListener.onClick(progressState);
                        }
                    }
                });
                break;
            }
            case Style.BAR_PERCENT: {
                ((TextView) this.findViewCached(R.id.tv_top)).setVisibility(GONE);

                this.findViewCached(R.id.iv_right).setVisibility(GONE);

                this.findViewCached(R.id.fl_right).setVisibility(VISIBLE);
                ((TextView) findViewCached(R.id.tv_right_bg)).setText(NumberFormat.getPercentInstance().format(1));
                break;
            }
            case Style.BAR_TEXT: {
                ((TextView) this.findViewCached(R.id.tv_top)).setVisibility(GONE);
                this.findViewCached(R.id.iv_right).setVisibility(GONE);

                // tv_right_bg then gets max/max, e.g. 100/100, using the max at the time this
                // style was applied.
                this.findViewCached(R.id.fl_right).setVisibility(VISIBLE);
                ((TextView) findViewCached(R.id.tv_right_bg)).setText(String.format(Locale.getDefault(),
                        "%d/%d", progressBar.getMax(), progressBar.getMax()));

                break;
            }
            // The only style that shows tv_top; both right-side areas are hidden.
            case Style.BAR_TOP_TEXT: {
                ((TextView) this.findViewCached(R.id.tv_top)).setVisibility(VISIBLE);
                this.findViewCached(R.id.iv_right).setVisibility(GONE);
                this.findViewCached(R.id.fl_right).setVisibility(GONE);
                break;
            }
            case Style.BAR: {
                ((TextView) this.findViewCached(R.id.tv_top)).setVisibility(GONE);
                this.findViewCached(R.id.iv_right).setVisibility(GONE);
                this.findViewCached(R.id.fl_right).setVisibility(GONE);
                break;
            }
            // This includes 1, a value that sits between BAR and BAR_CONTROL but that Style does
            // not define.
            default:
                throw new IllegalStateException("unsupported style with value = " + this.style.style);
        }
    }

    private void updateBarLayout() {
        // LayoutParams here is LinearLayout.LayoutParams; only the height changes, to the resolved
        // pixel stroke width, and setLayoutParams is what makes the new height take effect.
        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.height = this.style.strokeWidth;
        progressBar.setLayoutParams(params);
    }

    private void setProgressState(@LoadStatus int progressState) {
        // A repeated state returns early, so the icon and the colors are not applied again.
        if (this.progressState == progressState) {
            return;
        }
        this.progressState = progressState;
        updateBarDrawable();
    }

    private void updateBarDrawable() {
        // The icon follows each state, but only COMPLETE and FAILURE recolor the bar; the other
        // three states keep the colors of the last COMPLETE or FAILURE.
        switch (progressState) {
            case LoadStatus.LOADING:
            case LoadStatus.RELOADING:
            case LoadStatus.CANCEL:
                findViewCached(R.id.iv_right).setBackgroundResource(style.cancelIconRes);
                break;
            case LoadStatus.COMPLETE: {
                findViewCached(R.id.iv_right).setBackgroundResource(style.successIconRes);
                // HuiUtils.setProgressColors receives the unreached color first and the reached
                // color second.
                HuiUtils.setProgressColors(progressBar, style.unreachedColor, style.reachedColor);
                break;
            }
            case LoadStatus.FAILURE:
                findViewCached(R.id.iv_right).setBackgroundResource(style.failIconRes);
                HuiUtils.setProgressColors(progressBar, style.unreachedColor, style.failedColor);
                break;
            default:
                break;
        }
    }

    private void updateTextColor() {
        ((TextView) this.findViewCached(R.id.tv_top)).setTextColor(this.style.textColor);
        ((TextView) this.findViewCached(R.id.tv_right_bg)).setTextColor(this.style.textColor);
        ((TextView) this.findViewCached(R.id.tv_right)).setTextColor(this.style.textColor);
    }

    /**
     * All three text views share the one size.
     */
    private void updateTextSize() {
        ((TextView) this.findViewCached(R.id.tv_top)).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
        ((TextView) this.findViewCached(R.id.tv_right_bg)).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
        ((TextView) this.findViewCached(R.id.tv_right)).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
    }

    /**
     * 查找并缓存ViewId对应的View引用。
     *
     * @param id 在当前布局中ViewId
     * @param <V> 查找到的View类型
     * @return id对应的页面View
     */
    private <V extends View> V findViewCached(@IdRes int id) {
        // Cache first; only a miss calls findViewById.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // A missing id throws IllegalArgumentException instead of returning null, so callers
            // never check for null.
            if (view == null) {
                throw new IllegalArgumentException("no view found with specified id");
            }
            // Only views that were found are cached.
            viewCache.put(id, view);
        }

        // An unchecked cast to the caller's type; a wrong type shows up as a ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    /**
     * 封装进度条的样式。
     */
    static final class BarStyle {
        /**
         * The defaults of size, style and max act as fallbacks for missing attributes;
         * fromAttributes overwrites every field anyway.
         */
        ProgressSize size = ProgressSize.Small;
        /**
         * 进度条 {@link Style}
         */
        @Style
        int style = Style.BAR;
        /**
         * 进度条 最大进度
         */
        @IntRange(from = 1)
        int max = 100;
        /**
         * 进度条 高度
         */
        int strokeWidth = 4;
        /**
         * 进度条 已完成区颜色
         */
        @ColorInt
        int reachedColor;
        /**
         * 进度条 未完成区颜色
         */
        @ColorInt
        int unreachedColor;
        /**
         * 进度条 错误状态颜色
         */
        @ColorInt
        int failedColor;
        /**
         * 进度条 文字大小
         */
        float textSize;
        /**
         * 进度条 文字颜色
         */
        @ColorInt
        int textColor;
        /**
         * 进度条 {@link LoadStatus#COMPLETE} 状态图标
         */
        @DrawableRes
        int successIconRes;
        /**
         * 进度条 {@link LoadStatus#FAILURE} 状态图标。
         */
        @DrawableRes
        int failIconRes;
        /**
         * 进度条 {@link LoadStatus#CANCEL} 状态图标
         */
        @DrawableRes
        int cancelIconRes;

        /**
         * 从XML属性中读取样式。
         *
         * @param context 上下文
         * @param a 属性集合
         * @return 样式
         */
        static BarStyle fromAttributes(Context context, TypedArray a) {
            BarStyle style = new BarStyle();
            // The raw int is stored unchecked; a value that is not a Style constant reaches
            // updateStyleVisibility and throws there.
            style.style = a.getInt(R.styleable.HUIProgressBar_hui_progress_style, style.style);
            // The attribute int is used as an index into ProgressSize.values(): 0 Small, 1 Big, 2
            // Custom; any other value throws ArrayIndexOutOfBoundsException.
            style.size = ProgressSize.values()[a.getInt(R.styleable.HUIProgressBar_hui_progress_size, style.size.ordinal())];
            style.max = a.getInt(R.styleable.HUIProgressBar_android_max, style.max);
            style.textColor = a.getColor(R.styleable.HUIProgressBar_android_textColor, HuiUtils.getColor(context, R.color.hui_neutral2));
            // Read in pixels, to match the COMPLEX_UNIT_PX used by updateTextSize; the fallback
            // dimension is truncated to an int.
            style.textSize = a.getDimensionPixelSize(R.styleable.HUIProgressBar_android_textSize,
                    (int) HuiUtils.getDimension(context, R.dimen.hui_font_minor_text));
            style.successIconRes = a.getResourceId(R.styleable.HUIProgressBar_hui_progress_ic_success,
                    R.mipmap.hui_progress_ic_complete);
            style.failIconRes = a.getResourceId(R.styleable.HUIProgressBar_hui_progress_ic_fail,
                    R.mipmap.hui_progress_ic_failure);
            style.cancelIconRes = a.getResourceId(R.styleable.HUIProgressBar_hui_progress_ic_cancel,
                    R.mipmap.hui_progress_ic_cancel);
            style.reachedColor = a.getColor(R.styleable.HUIProgressBar_hui_progress_color, HuiUtils.getColor(context, R.color.hui_success));
            style.unreachedColor = a.getColor(R.styleable.HUIProgressBar_hui_progress_track_color,
                    HuiUtils.getColor(context, R.color.hui_neutral5));
            style.failedColor = a.getColor(R.styleable.HUIProgressBar_hui_progress_fail_color,
                    HuiUtils.getColor(context, R.color.hui_progressbar_fail_color));
            // Resolved last, once size is known: the attribute value, 4dp by default, is kept only
            // for Custom.
            style.strokeWidth = BarStyle.resolveStrokeWidth(context, style.size,
                    a.getDimensionPixelSize(R.styleable.HUIProgressBar_hui_progress_stroke_width,
                            HuiUtils.dp2px(context, 4.0F)));
            return style;
        }

        /**
         * 根据进度条 {@link ProgressSize} 和 自定义高度 解析出 正确的高度。
         *
         * @param context 上下文
         * @param size 进度条 {@link ProgressSize}
         * @param customStrokeWidth 自定义高度
         * @return 正确的进度条高度
         */
        static int resolveStrokeWidth(Context context, ProgressSize size, int customStrokeWidth) {
            // Small gives 4dp and Big gives 8dp, converted to pixels; only Custom returns the
            // caller's value.
            switch (size) {
                case Small:
                    return HuiUtils.dp2px(context, 4.0F);
                case Big:
                    return HuiUtils.dp2px(context, 8.0F);
                case Custom:
                    return customStrokeWidth;
                default:
                    throw new IllegalArgumentException("unsupported progress size");
            }
        }
    }

}
