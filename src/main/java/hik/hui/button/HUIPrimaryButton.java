/*
 * A deprecated filled button. Every constructor calls setup, which reads the fill color (default
 * theme brand), text color (default theme neutral) and corner radius from the huiprimarybutton
 * attributes. setPrimaryColor stores the color and turns it into normal, pressed and disabled
 * backgrounds for setStateBackgroundColor. The brand color uses the theme's variants; any other
 * color is computed.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.common.hui.button.R;
import hik.common.hui.common.color.HUIColorNeutralEnum;
import hik.hui.button.base.HUIButton;

import unnamed.ThemeManager;

/**
 * 用于布局上原色填充的按钮（一般为主按钮）
 *
 * @deprecated 主按钮
 */
@Deprecated
public class HUIPrimaryButton extends HUIButton {


    /**
     * 底色
     */
    protected int primaryColor = Color.TRANSPARENT;


    /**
     * 字体颜色
     */
    protected int primaryTextColor = Color.TRANSPARENT;


    public HUIPrimaryButton(Context context) {
        super(context);
        // With null attributes every value takes its default.
        setup(null);
    }

    public HUIPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIPrimaryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.huiprimarybutton);
        primaryColor = a.getColor(R.styleable.huiprimarybutton_hui_button_primaryColor, ThemeManager.getInstance(getContext()).getColors().getBrand());
        setPrimaryColor(primaryColor);

        primaryTextColor = a.getColor(R.styleable.huiprimarybutton_hui_button_primaryTextColor,
                ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRALF));
        // A single text color via setTextColor, so no pressed or disabled text variants are
        // derived here.
        setTextColor(primaryTextColor);

        mRadius = a.getDimensionPixelSize(R.styleable.huiprimarybutton_hui_button_radius,
                getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_corner_radius));
        setRadius((int) mRadius);
        a.recycle();
    }

    public void setPrimaryColor(@ColorInt int color) {
        // An exact int compare with the brand color selects the theme's prepared variants.
        if (color == ThemeManager.getInstance(getContext()).getColors().getBrand()) {
            primaryColor = color;
            mNormalBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrand();
            mPressedBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrandPre();
            mUnableBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getBrandAlpha(0x66);
        } else {
            primaryColor = color;
            int r = (color >> 16) & 0x000000FF;
            int g =(color >> 8) & 0x000000FF;
            int b = color & 0x000000FF;

            // Normal is forced opaque and pressed is each channel at 90%, truncated.
            mNormalBackgroundColor = Color.rgb(r,g,b);
            mPressedBackgroundColor = Color.rgb((int) (r*0.9), (int) (g*0.9), (int) (b*0.9));
            // Keeps the RGB and sets alpha to 0x66, so 0xFF2080FF becomes 0x662080FF.
            mUnableBackgroundColor = (color & 0x00FFFFFF)|0x66000000;
        }

        // All three states are handed over together, after every field has been set.
        setStateBackgroundColor(mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor);
    }
}
