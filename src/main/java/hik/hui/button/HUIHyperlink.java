/*
 * Shows a text-only link-style button on HUIButton with transparent backgrounds in all three
 * states. Each constructor calls setup after super. setup reads the text colour from the
 * huihyperlink attributes, falling back to the theme's brand colour, then clears the backgrounds.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.common.hui.button.R;
import hik.hui.button.base.HUIButton;

import unnamed.ThemeManager;

@Deprecated
public class HUIHyperlink extends HUIButton {
    private int primaryTextColor = 0;
    public HUIHyperlink(Context context) {
        super(context);
        setup(null);
    }

    public HUIHyperlink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIHyperlink(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.huihyperlink);
        // The value is stored in the field and then spread over the three states by
        // setPrimaryTextColor.
        primaryTextColor = typedArray.getColor(R.styleable.huihyperlink_hui_button_primaryTextColor, ThemeManager.getInstance(getContext()).getColors().getBrand());
        setPrimaryTextColor(primaryTextColor);
        typedArray.recycle();

        initDefault();
    }
    private void initDefault() {
        setStateBackgroundColor(Color.TRANSPARENT,Color.TRANSPARENT,Color.TRANSPARENT);
    }
    /**
     * Pressed text keeps the RGB at alpha 0x66, so 0xFF336699 becomes 0x66336699. Disabled text is
     * one fixed opaque colour whatever the input.
     */
    public void setPrimaryTextColor(@ColorInt int primaryTextColor) {
        this.mNormalTextColor = primaryTextColor;
        this.mPressedTextColor = Color.argb(0x66, Color.red(primaryTextColor), Color.green(primaryTextColor), Color.blue(primaryTextColor));
        this.mUnableTextColor = Color.rgb(0x22, 0x46, 0x69);

        setStateTextColor(mNormalTextColor, mPressedTextColor, mUnableTextColor);
    }

    //将活动状态的背景色和文字色设为按下状态的颜色
    public void revertActiviedColor(){
        // Copies whatever pressed colours are stored when called, so it should follow any
        // setPrimaryTextColor call that changes them.
        this.setActiviedBackground(mPressedBackgroundColor);
        this.setActiviedTextColor(mPressedTextColor);
    }
}
