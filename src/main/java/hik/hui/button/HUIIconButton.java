/*
 * A deprecated button view that paints a scaled bitmap icon and one line of text itself, with the
 * text above, below, left or right of the icon according to align. setup reads the icon, icon
 * size, margin, alignment and text color from XML attributes and primes vPaint. onMeasure sizes
 * the view from icon size, text width and padding, then calls calcText, which caches the drawn
 * text once per text change. onDraw rescales the icon, gets icon and text origins from getXY and
 * one align helper, and draws both with vPaint, dimming them when pressed or disabled. With no
 * icon, onDraw paints nothing.
 */
package hik.hui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.common.hui.button.R;
import hik.common.hui.button.widget.BaseHUIButton;
import hik.hui.button.base.HUIButton;

/**
 * 带图标的按钮
 *
 * @deprecated 已废弃的 Button 组件
 */
@Deprecated
@SuppressLint("AppCompatCustomView")
public class HUIIconButton extends HUIButton {

    /**
     * 文字位于图标上方
     */
    private static final int ALIGN_TOP = 0;

    /**
     * 文字位于图标下方
     */
    private static final int ALIGN_BOTTOM = 1;

    /**
     * 文字位于图标左侧
     */
    private static final int ALIGN_LEFT = 2;

    /**
     * 文字位于图标右侧
     */
    private static final int ALIGN_RIGHT = 3;

    /**
     * 文字相对图标的位置
     */
    private int align;

    /**
     * 图标的宽度
     */
    private int iconWidth;

    /**
     * 图标的高度
     */
    private int iconHeight;

    /**
     * 图标与文字的间距
     */
    private int marginText;

    /**
     * Unscaled source bitmap; getIcon makes a scaled copy of it on each call.
     */
    private Bitmap icon;

    /**
     * Pixel width of paintText once calcText has run; the top, bottom and left layouts use it to
     * center or offset.
     */
    private float textWidth;

    /**
     * Average character width (textWidth divided by length), used to estimate how many characters
     * fit before the ellipsis.
     */
    private float perTextWidth;

    /**
     * Set once calcText has worked with an icon present; onTextChanged clears it so the next
     * onMeasure recomputes paintText.
     */
    private boolean hasCalcText = false;

    /**
     * Text actually drawn, which for top and bottom alignment may be cut short and end in "...".
     */
    private String paintText;

    /**
     * Line height from ascent and descent, set in measureHeight and used to center the text line
     * vertically.
     */
    private int txtHeight;

    /**
     * Last text seen, so an unchanged text does not trigger a new layout.
     */
    private CharSequence text;

    /**
     * One paint for both the icon bitmap and the text, so the alpha that onDraw sets applies to
     * both.
     */
    private Paint vPaint = new Paint();

    public HUIIconButton(Context context) {
        // With null attributes, setup falls back to every default value.
        this(context, null);
    }

    public HUIIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public HUIIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the HUIButton constructor, so getText and getTextSize already return the
        // configured values.
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.huiiconbutton);
        int id = a.getResourceId(R.styleable.huiiconbutton_hui_button_icon, 0);
        // A resource id of 0 means the attribute is absent; icon stays null and onDraw draws
        // nothing.
        if (0 != id) {
            icon = BaseHUIButton.decodeBitmap(getContext(), id);
        }

        iconWidth = a.getDimensionPixelSize(R.styleable.huiiconbutton_hui_button_iconWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_img_width));
        iconHeight = a.getDimensionPixelSize(R.styleable.huiiconbutton_hui_button_iconHeight,
                getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_img_height));

        marginText = a.getDimensionPixelSize(R.styleable.huiiconbutton_hui_button_marginText, 0);

        // Defaults to 0, text above the icon. A value outside 0 to 3 measures width as top/bottom
        // and height as left/right, leaves paintText unset in calcText, and gets zero coordinates
        // from getXY.
        align = a.getInt(R.styleable.huiiconbutton_hui_button_textAlign, 0);

        // Default is an opaque dark grey.
        setPrimaryTextColor(a.getColor(R.styleable.huiiconbutton_hui_button_primaryTextColor, 0xFF505050));
        a.recycle();

        text = getText();
        // vPaint takes text size here, and color here and in setPrimaryTextColor. Other TextView
        // setters do not reach it.
        vPaint.setTextSize(getTextSize());
        vPaint.setColor(getCurrentTextColor());
    }

    /**
     * Sets the icon bitmap of this button.
     *
     * @param icon The bitmap to set to this button.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        // calcText skipped the text while there was no icon, and runs again only in onMeasure.
        requestLayout();
        postInvalidate();
    }

    /**
     * Sets the icon of this button from a resource.
     *
     * @param resId The resource identifier of the drawable.
     */
    public void setIcon(int resId) {
        // Same as the bitmap overload, with the bitmap decoded from the resource.
        this.icon = BaseHUIButton.decodeBitmap(getContext(), resId);
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置图标的大小
     *
     * @param width  图片宽度
     * @param height 图片高度
     */
    private void setIconSize(int width, int height) {
        // Only redraws, with no new layout, so a size measured under AT_MOST keeps the old icon
        // size until the next measure.
        this.iconWidth = width;
        this.iconHeight = height;

        postInvalidate();
    }

    /**
     * 设置图标与文字的间距
     *
     * @param margin 间距
     */
    public void setMarginText(int margin) {
        // Only redraws; a measured size that includes the margin is not updated here.
        this.marginText = margin;
        postInvalidate();
    }

    public void setPrimaryTextColor(@ColorInt int color) {
        mNormalTextColor = color;
        // Pressed keeps the RGB at alpha 0x66, so 0xFF505050 becomes 0x66505050; disabled is black
        // at alpha 0x66 for any color.
        mPressedTextColor = Color.argb(0x66, (color >> 16) & 0x000000FF, (color >> 8) & 0x000000FF, color & 0x000000FF);
        mUnableTextColor = Color.argb(0x66, 0x00, 0x00, 0x00);

        setStateTextColor(mNormalTextColor, mPressedTextColor, mUnableTextColor);
        // onDraw draws with vPaint, and gives pressed and disabled their alpha itself.
        vPaint.setColor(mNormalTextColor);
    }

    /**
     * 获取按设定尺寸缩放后的图标
     *
     * @return Bitmap 缩放后的图标，未设置图标时为 null
     */
    private Bitmap getIcon() {
        // Callers treat null as no icon: calcText stops and onDraw draws nothing.
        if (null == icon) {
            return null;
        }

        float iW = icon.getWidth();
        float iH = icon.getHeight();

        Matrix m = new Matrix();

        // If either size is 0, the matrix stays identity and the icon keeps its natural size.
        // Example: a 96x96 icon with a 48x48 size gets sx = sy = 0.5.
        if (iconHeight != 0 && iconWidth != 0) {
            float sx = iconWidth / iW;
            float sy = iconHeight / iH;
            m.postScale(sx, sy);// 长和宽放大缩小的比例
        }

        // Creates a new filtered bitmap on every call.
        return Bitmap.createBitmap(icon, 0, 0, (int) iW, (int) iH, m, true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        // Equal text keeps the cached paintText and skips layout.
        if (text.equals(this.text)) {
            return;
        }

        this.text = text;
        hasCalcText = false;
        // A button of fixed size is not measured again on its own, and calcText runs in onMeasure.
        requestLayout();
    }

    private void calcText(CharSequence text, int measuredWidth) {
        // Builds a scaled bitmap only to test for an icon, and returns early if the text is
        // already cached.
        if (null == getIcon() || hasCalcText) {
            return;
        }

        hasCalcText = true;

        // Empty text zeroes both widths but leaves paintText as it was.
        if (TextUtils.isEmpty(text)) {
            textWidth = 0;
            perTextWidth = 0;
            return;
        }

        switch (align) {
            case ALIGN_TOP:
            case ALIGN_BOTTOM:
                textWidth = vPaint.measureText(text.toString());
                perTextWidth = textWidth / text.length();

                // The width passed in includes padding, and the text may overrun it by up to one
                // average character. Example: width 100 with ten characters measuring 150 gives
                // perTextWidth 15; 150 > 115, so nn = 6, reduced to 5, and paintText is five
                // characters plus "...".
                if (textWidth > measuredWidth + perTextWidth) {
                    // 显示 (width/perWidth) 个字，其余代替的省略号
                    int nn = (int) (measuredWidth / perTextWidth);
                    // One character is dropped to make room for the ellipsis; an nn of 0 or 1 is
                    // kept as is.
                    nn = nn > 1 ? nn - 1 : nn;
                    paintText = text.subSequence(0, nn) + "...";
                } else {
                    paintText = text.toString();
                }

                // Measured again so that centering uses the shortened text.
                textWidth = vPaint.measureText(paintText);
                break;

            // Side alignments never shorten the text.
            case ALIGN_LEFT:
            case ALIGN_RIGHT:
                textWidth = vPaint.measureText(text.toString());
                perTextWidth = textWidth / text.length();
                paintText = text.toString();
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The TextView measure runs first, and its result is then replaced by
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();

        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Done after measuring because truncation depends on the final width.
        calcText(text, width);
    }

    private int measureWidth(int suggestedWidth, int measureSpecWidth) {
        int result = suggestedWidth;
        int mode = MeasureSpec.getMode(measureSpecWidth);
        int size = MeasureSpec.getSize(measureSpecWidth);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                switch (align) {
                    case ALIGN_LEFT:
                    case ALIGN_RIGHT:
                        // AT_MOST is sized from content alone: icon, full text width, margin and
                        // padding. Example: icon 48, text 60, padding 8+8 and margin 4 give 128.
                        // The spec size is not consulted.
                        result = (int) (iconWidth + vPaint.measureText(text.toString())) + getPaddingLeft() + getPaddingRight()
                                + marginText;
                        break;
                    case ALIGN_TOP:
                    case ALIGN_BOTTOM:
                    default:
                        // Top and bottom take the wider of icon and full, uncut text.
                        result = (int) Math.max(iconWidth, vPaint.measureText(text.toString())) + getPaddingRight()
                                + getPaddingLeft();
                        break;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED takes the larger of the minimum and the spec size.
                result = Math.max(suggestedWidth, size);
                break;
            default:
                break;
        }

        return result;
    }

    private int measureHeight(int suggestedHeight, int measureSpecHeight) {
        int result = suggestedHeight;
        int model = MeasureSpec.getMode(measureSpecHeight);
        int size = MeasureSpec.getSize(measureSpecHeight);
        // Set in every mode, as alignLeft and alignRight center the text line with it.
        txtHeight = (int) (-vPaint.ascent() + vPaint.descent());

        switch (model) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                switch (align) {
                    case ALIGN_TOP:
                    case ALIGN_BOTTOM:
                        // Stacked height is text line + icon + margin + padding. Example: 20 + 48
                        // + 4 + 6 + 6 = 84.
                        result = txtHeight + getPaddingTop()
                                + getPaddingBottom() + iconHeight + marginText;
                        break;
                    case ALIGN_LEFT:
                    case ALIGN_RIGHT:
                    default:
                        // Side by side, only the taller of icon and text line counts.
                        result = Math.max(iconHeight, txtHeight)
                                + getPaddingTop() + getPaddingBottom();
                        break;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(suggestedHeight, size);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save plus restoreToCount(saveCount) returns the canvas to its entry state. TextView's
        // own text drawing is not invoked; the text appears only through paintText.
        int saveCount = canvas.getSaveCount();
        canvas.save();

        Bitmap wmbm = getIcon();
        if (null != wmbm) {
            int[] xy = getXY(wmbm);

            // Disabled and pressed both use alpha 0x66, otherwise 0xFF. setAlpha keeps the paint's
            // RGB but replaces any alpha the text color had.
            if (!isEnabled()) {
                vPaint.setAlpha(0x66);
            } else if (isEnabled() && isPressed()) {
                vPaint.setAlpha(0x66);
            } else if (isEnabled() && !isPressed()) {
                vPaint.setAlpha(0xFF);
            }

            // The icon's top-left corner goes at the first pair; drawText takes the second pair as
            // x and baseline y.
            canvas.drawBitmap(wmbm, xy[0], xy[1], vPaint);

            if (!TextUtils.isEmpty(paintText)) {
                canvas.drawText(paintText, xy[2], xy[3], vPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    private int[] getXY(Bitmap wmbm) {
        int[] xy = new int[4];

        if (null == wmbm) {
            // onDraw never passes null here, since it checks first.
            return xy;
        }

        // Without text the icon is centered and the text coordinates stay 0.
        if (TextUtils.isEmpty(text)) {
            xy[0] = (getMeasuredWidth() - iconWidth) / 2;
            xy[1] = (getMeasuredHeight() - iconHeight) / 2;
            return xy;
        }

        switch (align) {
            case ALIGN_TOP:
                xy = alignTop();
                break;
            case ALIGN_BOTTOM:
                xy = alignBottom();
                break;
            case ALIGN_LEFT:
                xy = alignLeft();
                break;
            case ALIGN_RIGHT:
                xy = alignRight();
                break;
            default:
                break;
        }

        return xy;
    }

    /**
     * Icon sits on the bottom padding and the text baseline is marginText above the icon's top;
     * top padding is unused. Example: height 84, icon 48 and bottom padding 6 give y = 30 and a
     * baseline of 26 with margin 4.
     */
    private int[] alignTop() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int x = (width - iconWidth) / 2;
        int y = height - iconHeight - getPaddingBottom();

        int txtX = (int) (width - textWidth) / 2;
        int txtY = y - marginText;

        return new int[]{x, y, txtX, txtY};
    }

    /**
     * The icon's top is offset by the bottom padding, not the top. The baseline lies textSize
     * below the icon plus margin, so 6 + 4 + 48 + 20 = 78.
     */
    private int[] alignBottom() {
        int width = getMeasuredWidth();

        int x = (width - iconWidth) / 2;
        int y = getPaddingBottom();

        int txtX = (int) (width - textWidth) / 2;
        int txtY = y + marginText + iconHeight + (int) getTextSize();

        return new int[]{x, y, txtX, txtY};
    }

    /**
     * Text starts at the left padding; the icon follows after textWidth and marginText.
     */
    private int[] alignLeft() {
        int height = getMeasuredHeight();

        int x = getPaddingLeft() + marginText + (int) textWidth;
        int y = (height - iconHeight) / 2;

        int txtX = getPaddingLeft();
        // Centers the line box and then moves down by -ascent to reach the baseline. Example:
        // height 60, txtHeight 20 and ascent -16 give 20 + 16 = 36.
        int txtY = (int) ((height - txtHeight) / 2 - vPaint.ascent());

        return new int[]{x, y, txtX, txtY};
    }

    /**
     * Icon at the left padding, with the text after the icon width plus marginText.
     */
    private int[] alignRight() {
        int height = getMeasuredHeight();

        int x = getPaddingLeft();
        int y = (height - iconHeight) / 2;

        int txtX = x + iconWidth + marginText;
        int txtY = (int) ((height - txtHeight) / 2 - vPaint.ascent());

        return new int[]{x, y, txtX, txtY};
    }
}
