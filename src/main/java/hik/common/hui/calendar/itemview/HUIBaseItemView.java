/*
 * A single calendar cell: a centered text view bound to one CalendarDay that derives its enabled
 * flag, visibility and text style from the date, the shown and inMonth flags, the selection state
 * and the shared CalendarConfig. Every state setter funnels into refreshState, which calls
 * setEnabled first and then restyles the text. onDraw paints in layers from bottom to top: the
 * range background, then either the selected shape or the normal background, then the text, then
 * an optional mark. The ShapeHelper builds those backgrounds and is resized in onLayout, so
 * drawing relies on layout having run first.
 */
package hik.common.hui.calendar.itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.data.CurrentTimeType;

import unnamed.CalendarConfig;
import unnamed.MarkViewStyle;
import unnamed.ShapeHelper;

public class HUIBaseItemView
        extends AppCompatTextView {
    /**
     * Border type passed to the shape helper when the range background is drawn; the pager sets it
     * for each date, and setSelectInRange changes it.
     */
    @CurrentTimeType
    protected int currentTimeType = 0;
    /**
     * Built lazily for cells whose getDayOfMonth is 0, and cleared by setSelectShape so it is
     * rebuilt with the new shape.
     */
    protected Drawable normalBackground;
    /**
     * While true and the cell is enabled, onDraw paints the range drawable under any selection.
     */
    protected boolean inRange;
    /**
     * The cell is visible and can be enabled only while inMonth and shown are both true.
     */
    protected boolean inMonth = true;
    protected boolean shown = true;
    protected CalendarDay date;
    /**
     * setAttr replaces this with the pager's config object, so flags written into it, such as
     * afterTodayEnable, reach every cell that shares it.
     */
    private CalendarConfig style;
    private ShapeHelper shapeHelper;
    private boolean marked;

    /**
     * Built on the first selected draw from the selected color of that moment, and kept until
     * setSelectShape clears it.
     */
    private Drawable selectedDrawable;

    public HUIBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Creates the shape helper up front so that onLayout and the draw methods can call it
        // before any shape is chosen.
        setSelectShape(ShapeHelper.DEFAULT_SHAPE);

        setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // A private default config styles the cell until setAttr swaps in the pager's config.
        style = new CalendarConfig();
        applyDefaultStyle();

        // Gives the cell a date so getDayOfMonth works before setDate is called.
        date = CalendarDay.today();
    }

    public HUIBaseItemView(Context context) {
        this(context, null);
    }

    public HUIBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null config keeps the current one; only a redraw follows, so text styles from the old
     * config stay until the next refreshState.
     */
    public void setAttr(CalendarConfig config) {
        if (config != null) {
            this.style = config;
        }

        invalidate();
    }

    public void setDate(CalendarDay day) {
        date = day;

        refreshState();
    }

    public CalendarDay getDate() {
        return date;
    }

    public void setAfterTodayEnable(boolean afterTodayEnable) {
        style.afterTodayEnable = afterTodayEnable;
        refreshState();
    }

    public void setupSelection(boolean inRange, boolean shown) {
        this.inMonth = shown;
        this.shown = inRange;

        refreshState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unchanged values return early and skip the redraw; refreshState calls this on every
        // state change.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        invalidate();
    }

    public void setMark(boolean mark) {
        if (this.marked == mark) {
            return;
        }

        this.marked = mark;
        invalidate();
    }

    /**
     * Passes the result of date.compareToToday() through unchanged: 0 picks the empty style and
     * the normal background, and a positive value disables the cell unless afterTodayEnable is
     * set. The weekday header overrides this.
     */
    public int getDayOfMonth() {
        return date.compareToToday();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected == isSelected()) {
            return;
        }

        // refreshState then recomputes the enabled flag and the text style, so a newly selected
        // cell gets the selected text style straight away.
        super.setSelected(selected);

        refreshState();
    }

    public void setCurrentTimeType(@CurrentTimeType int timeType) {
        this.currentTimeType = timeType;
    }

    /**
     * 设置选中区域形状
     */
    public void setSelectShape(int selectShape) {
        //如果已经设定了相同的形状，直接返回
        if (shapeHelper != null
                && shapeHelper.selectShape == selectShape) {
            return;
        }

        // A new helper is bound to this view, and both cached drawables are dropped because the
        // old helper built them.
        shapeHelper = ShapeHelper.create(this, selectShape);
        selectedDrawable = null;
        normalBackground = null;

        // Before the first layout the width is still 0; in that case onLayout sets the size later.
        if (getWidth() > 0) {
            shapeHelper.setSize(getWidth(), getHeight());
        }
        shapeHelper.selectShape = selectShape;
    }

    public void setSelectInRange(boolean inRange, @CurrentTimeType int currentTimeType) {
        // An unchanged pair returns without any work; otherwise the text style is refreshed and
        // the cell redrawn with the new border type.
        if (this.currentTimeType == currentTimeType
                && inRange == this.inRange) {
            return;
        }
        this.inRange = inRange;
        this.currentTimeType = currentTimeType;

        refreshState();

        invalidate();
    }

    /**
     * Spans on the current text are copied onto the new string, each one stretched over its whole
     * length, so styling attached earlier survives the change of text.
     */
    protected void setContent(String content) {
        CharSequence text = getText();
        Object[] spans = null;
        if (text instanceof Spanned) {
            spans = ((Spanned) text).getSpans(0, text.length(), Object.class);
        }
        SpannableString spannableString = new SpannableString(content);
        if (spans != null) {
            for (Object span : spans) {
                spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannableString);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the parent's exact width when one is given and 32dp otherwise, and never
        // below 32dp; the height is always 48dp. For example, an AT_MOST spec of 20dp gives a cell
        // 32dp wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int minWidth;
        // Mode是布局时上级给出的建议
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {// 宽度已经确定
            minWidth = width;
        } else {// 临时用最小宽度
            minWidth = getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp);
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(Math.max(minWidth, getResources().getDimensionPixelSize(R.dimen.hui_calendar_32dp)), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.hui_calendar_48dp), MeasureSpec.EXACTLY)

        );
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = Math.abs(right - left);
        int height = Math.abs(bottom - top);

        // Sizes the range, selected and normal drawables to the laid-out bounds before onDraw uses
        // them.
        shapeHelper.setSize(width, height);

        // If the mark or its style is missing, the NullPointerException is caught so cells without
        // a mark still lay out.
        try {
            style.mark.markStyle.setMarkSize(getWidth(), getHeight());
        } catch (NullPointerException e) {
            //mark未设置时忽略
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(@NonNull Canvas c) {
        // Turns on anti-aliasing and bitmap filtering for every drawable painted below.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 划过颜色优先级小于选中颜色
        if (inRange && isEnabled()) {
            drawRange(c);
        }

        // The selection paints over the range background; the normal background is used only for
        // unselected cells whose getDayOfMonth is 0.
        if (isSelected() && isEnabled()) {
            drawSelected(c);
        } else if (getDayOfMonth() == 0) {
            drawNormalBackground(c);
        }

        // The style is applied again on every draw, so it follows enabled changes made directly,
        // such as those from the pager's setDatesEnabled.
        if (isEnabled()) {
            updateTextStyle();
        } else {
            updateVisibility();
        }

        // The text is drawn after the backgrounds so it sits above them, and the mark is drawn
        // last, on top of everything.
        super.onDraw(c);

        drawMark(c);
    }

    /**
     * Enabled is set first because updateTextStyle and updateVisibility both branch on isEnabled.
     */
    private void refreshState() {
        boolean dateEnabled = isDateEnabled();
        setEnabled(dateEnabled);

        if (isEnabled()) {
            updateTextStyle();
        } else {
            updateVisibility();
        }
    }

    private boolean isDateEnabled() {
        // Example: with shown and inMonth true, a compareToToday result of 1 and afterTodayEnable
        // false, the cell is disabled; results of 0 or -1 enable it.
        return shown && inMonth && (getDayOfMonth() <= 0 || style.afterTodayEnable);
    }

    private void updateVisibility() {
        // Hidden cells become INVISIBLE rather than GONE, so they keep their slot in the pager's
        // grid.
        if (shown && inMonth) {
            setVisibility(VISIBLE);

            if (getDayOfMonth() > 0 && !style.afterTodayEnable) {
                applyDisabledStyle();
            } else if (!isEnabled()) {
                applyDisabledStyle();
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    private void updateTextStyle() {
        setVisibility(VISIBLE);
        // Priority order: selected, then empty (a getDayOfMonth of 0), then in range, then
        // default.
        if (isSelected()) {
            applySelectedStyle();
        } else if (getDayOfMonth() == 0) {
            applyEmptyStyle();
        } else if (inRange) {
            applyRangeStyle();
        } else {
            applyDefaultStyle();
        }
    }

    private void drawRange(Canvas c) {
        // The helper picks the range drawable by border type; a null result draws nothing.
        Drawable drawable = shapeHelper.getRangeDrawable(currentTimeType, style.rangeBackgroundColor);

        if (drawable != null) {
            drawable.draw(c);
        }
    }

    private void drawSelected(Canvas c) {
        if (isSelected() && isEnabled()) {
            if (selectedDrawable == null) {
                selectedDrawable = shapeHelper.getSelectedDrawable(style.selectedBackgroundColor);
            }
            selectedDrawable.draw(c);
        }
    }

    private void drawNormalBackground(Canvas c) {
        if (normalBackground == null) {
            normalBackground = shapeHelper.getNormalDrawable(style.emptyBackgroundColor);
        }
        normalBackground.draw(c);
    }

    /**
     * 应用默认样式
     */
    private void applyDefaultStyle() {
        // Sets the text size in raw pixels, so the configured sizes are pixel values.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.normalTextSize);
        setTextColor(style.normalTextColor);
        setBackgroundColor(style.normalBackgroundColor);
    }

    /**
     * 应用失效状态样式
     */
    private void applyDisabledStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.disabledTextSize);
        setTextColor(style.disabledTextColor);
        setBackgroundColor(style.disabledBackgroundColor);
    }

    /**
     * 应用空item样式
     */
    private void applyEmptyStyle() {
        // The empty, selected and range styles leave the background color alone, so the cell keeps
        // whatever the last default or disabled style set.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.emptyTextSize);
        setTextColor(style.emptyTextColor);
    }

    /**
     * 应用选择状态的样式
     */
    private void applySelectedStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.selectedTextSize);
        setTextColor(style.selectedTextColor);
    }

    /**
     * 应用区间内的样式
     */
    private void applyRangeStyle() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.rangeTextSize);
        setTextColor(style.rangeTextColor);
    }

    private void drawMark(Canvas c) {
        MarkViewStyle markStyle;
        try {
            // A missing mark config ends the draw quietly; the mark is resized on every draw to
            // match the current bounds.
            markStyle = style.mark.markStyle;
            markStyle.setMarkSize(getWidth(), getHeight());
        } catch (NullPointerException e) {
            return;
        }

        // marked未开启，不处理
        if (!marked) {
            return;
        }

        // The disabled mark takes precedence over the selected one, and the plain mark is used
        // otherwise.
        boolean enable = isEnabled();
        if (!enable) {
            markStyle.getDisabledMarkDrawable().draw(c);
        } else if (isSelected()) {
            markStyle.getSelectedMarkDrawable().draw(c);
        } else {
            markStyle.getMarkDrawable().draw(c);
        }
    }
}
