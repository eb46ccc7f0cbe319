/*
 * A deprecated bordered, rounded button on HUIDefaultButton. setup reads fill, text color, corner
 * radius, border width and border color from the huidefaultbutton attributes, defaulting the fill
 * to a theme neutral and the text and border to the theme brand color. Each value is passed
 * through an overridden setter. Each color setter fills the inherited normal, pressed and disabled
 * fields and hands them to the matching setState call. A color equal to the theme brand color uses
 * the theme's pressed and 0x66-alpha brand variants instead of computed ones.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.common.hui.button.R;
import hik.common.hui.common.color.HUIColorNeutralEnum;

import unnamed.ThemeManager;

/**
 * @deprecated 带边框的圆角 Button 风格
 */
@Deprecated
public class HUIOtherButton extends HUIDefaultButton {
    public HUIOtherButton(Context context) {
        super(context);
    }

    public HUIOtherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HUIOtherButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.huidefaultbutton);
        // Stored in primaryColor before setPrimaryColor, which updates it again only for non-brand
        // colors.
        primaryColor = a.getColor(R.styleable.huidefaultbutton_hui_button_primaryColor, ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRALF));
        setPrimaryColor(primaryColor);

        primaryTextColor = a.getColor(R.styleable.huidefaultbutton_hui_button_primaryTextColor, ThemeManager.getInstance(getContext()).getColors().getBrand());
        setPrimaryTextColor(primaryTextColor);

        mRadius = a.getDimensionPixelSize(R.styleable.huidefaultbutton_hui_button_radius,
                getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_corner_radius));
        setRadius((int) mRadius);

        int width = a.getDimensionPixelSize(R.styleable.huidefaultbutton_hui_button_borderWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_border_width));
        setBorderWidth(width);

        setBorderColor(a.getColor(R.styleable.huidefaultbutton_hui_button_borderColor, ThemeManager.getInstance(getContext()).getColors().getBrand()));
        a.recycle();
    }

    @Override
    public void setPrimaryColor(@ColorInt int color) {
        // An exact int compare, so a brand color with a different alpha takes the computed branch.
        if (color == ThemeManager.getInstance(getContext()).getColors().getBrand()) {
            mNormalBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrand();
            mPressedBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrandPre();
            mUnableBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrandAlpha(0x66);
        } else {
            // Pressed equals normal, so the fill gives no pressed feedback; disabled keeps the RGB
            // at alpha 0x66, so 0xFFFFFFFF becomes 0x66FFFFFF.
            primaryColor = color;
            mNormalBackgroundColor = primaryColor;
            mPressedBackgroundColor = primaryColor;
            mUnableBackgroundColor = Color.argb(0x66, (color >> 16) & 0x000000FF, (color >> 8) & 0x000000FF, color & 0x000000FF);
        }

        setStateBackgroundColor(mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor);
    }

    @Override
    public void setPrimaryTextColor(@ColorInt int color) {
        if (color == ThemeManager.getInstance(getContext()).getColors().getBrand()) {
            mNormalTextColor = ThemeManager.getInstance(getContext()).getColors().getBrand();
            mPressedTextColor = ThemeManager.getInstance(getContext()).getColors().getBrandPre();
            mUnableTextColor = ThemeManager.getInstance(getContext()).getColors().getBrandAlpha(0x66);
        } else {
            // Splits the color into channels; the alpha is dropped, so normal text is always
            // opaque.
            int r = (color >> 16) & 0x000000FF;
            int g = (color >> 8) & 0x000000FF;
            int b = color & 0x000000FF;
            mNormalTextColor = Color.rgb(r, g, b);
            // Pressed scales each channel to 90% and truncates: r, g, b of 200, 100, 50 become
            // 180, 90, 45.
            mPressedTextColor = Color.rgb((int) (r * 0.9), (int) (g * 0.9), (int) (b * 0.9));
            mUnableTextColor = Color.argb(0x66, r, g, b);
        }

        setStateTextColor(mNormalTextColor, mPressedTextColor, mUnableTextColor);
    }

    @Override
    public void setBorderWidth(int width) {
        // The same width is used for all three states.
        setStateStrokeWidth(width, width, width);
    }

    @Override
    public void setBorderColor(@ColorInt int color) {
        if (color == ThemeManager.getInstance(getContext()).getColors().getBrand()) {
            mNormalStrokeColor = ThemeManager.getInstance(getContext()).getColors().getBrand();
            mPressedStrokeColor = ThemeManager.getInstance(getContext()).getColors().getBrandPre();
            mUnableStrokeColor = ThemeManager.getInstance(getContext()).getColors().getBrandAlpha(0x66);
        } else {
            int r = (color >> 16) & 0x000000FF;
            int g = (color >> 8) & 0x000000FF;
            int b = color & 0x000000FF;

            // Normal stroke keeps the original alpha, unlike text color.
            mNormalStrokeColor = color;
            mPressedStrokeColor = color;
            // Pressed stroke ends up as the 90%-darkened opaque RGB.
            mPressedStrokeColor = Color.rgb((int) (r * 0.9), (int) (g * 0.9), (int) (b * 0.9));
            mUnableStrokeColor = Color.argb(0x66, r, g, b);
        }

        setStateStrokeColor(mNormalStrokeColor, mPressedStrokeColor, mUnableStrokeColor);
    }
}
