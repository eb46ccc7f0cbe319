/*
 * Provides a link-style HUIButton with transparent backgrounds whose text colour comes from the
 * huihyperlink attributes or the theme's brand colour. Each constructor runs setup after super,
 * and setup applies the text colour before clearing the backgrounds. The text colour can also be
 * set by name, which is converted through getColorValue and then handled by the int overload.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import hik.common.hui.button.R;
import hik.hui.button.base.HUIButton;

import unnamed.ThemeManager;

@Deprecated
public class HUIHyperlinkButton extends HUIButton {
    private int primaryTextColor = 0;

    public HUIHyperlinkButton(Context context) {
        super(context);
        setup(null);
    }

    public HUIHyperlinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIHyperlinkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.huihyperlink);
        primaryTextColor = typedArray.getColor(R.styleable.huihyperlink_hui_button_primaryTextColor, ThemeManager.getInstance(getContext()).getColors().getBrand());
        setPrimaryTextColor(primaryTextColor);
        typedArray.recycle();

        initDefault();
    }

    public void setPrimaryTextColor(String colorName) {
        setPrimaryTextColor(getColorValue(colorName));
    }

    /**
     * Pressed text keeps the input RGB at alpha 0x66. Disabled text is always black at alpha 0x33,
     * whatever the input.
     */
    public void setPrimaryTextColor(int primaryTextColor) {
        this.mNormalTextColor = primaryTextColor;
        this.mPressedTextColor = Color.argb(0x66, Color.red(primaryTextColor), Color.green(primaryTextColor), Color.blue(primaryTextColor));
        this.mUnableTextColor = Color.argb(0x33, 0, 0, 0);

        setStateTextColor(mNormalTextColor, mPressedTextColor, mUnableTextColor);
    }

    private void initDefault() {
        // All three states get the same transparent background, so only the text colour changes
        // between states.
        setStateBackgroundColor(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT);
    }
}
