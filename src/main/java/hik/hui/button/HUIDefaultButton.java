/*
 * Builds a default-styled button on top of HUIPrimaryButton by turning one colour into a set of
 * per-state colours. setup reads the huidefaultbutton attributes, falling back to theme neutrals
 * and dimension resources, and passes each value through a setter. Each setter derives the pressed
 * and disabled colours from the given colour and pushes all three into the inherited state
 * setters. Text and border colours stay the same when pressed, and get a faded or theme-chosen
 * colour when disabled.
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
 * 默认按钮 {@link HUIPrimaryButton}<br>
 */
@Deprecated
public class HUIDefaultButton extends HUIPrimaryButton {

    private int        borderWidth = 1;
    private int        borderColor = Color.BLACK;

    public HUIDefaultButton(Context context) {
        super(context);
    }

    public HUIDefaultButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HUIDefaultButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup(AttributeSet attrs) {
        // All attributes are read and applied before the TypedArray is recycled, so every read
        // must stay above recycle().
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.huidefaultbutton);
        // The inherited primaryColor, primaryTextColor and mRadius fields are overwritten here
        // before the setters run.
        primaryColor = typedArray.getColor(R.styleable.huidefaultbutton_hui_button_primaryColor, ThemeManager.getInstance(getContext()).getColors().getNeutral());
        setPrimaryColor(primaryColor);
        primaryTextColor = typedArray.getColor(R.styleable.huidefaultbutton_hui_button_primaryTextColor, ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL2));
        setPrimaryTextColor(primaryTextColor);
        mRadius = typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_hui_button_radius, getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_corner_radius));
        setRadius((int) mRadius);
        setBorderWidth(typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_hui_button_borderWidth, getContext().getResources().getDimensionPixelSize(R.dimen.hui_button_border_width)));
        setBorderColor(typedArray.getColor(R.styleable.huidefaultbutton_hui_button_borderColor, ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL5)));
        typedArray.recycle();
    }

    @Override
    public void setPrimaryColor(@ColorInt int primaryColor) {
        // The theme's NEUTRALF colour is tested first, so it takes the theme pressed and disabled
        // greys even if its RGB part is white.
        if (primaryColor == ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRALF)) {
            mNormalBackgroundColor = primaryColor;
            mPressedBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL5);
            mUnableBackgroundColor = ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL9);
            setStateBackgroundColor(mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor);
        } else if ((0x00ffffff & primaryColor) == 0xffffff) {
            mNormalBackgroundColor = primaryColor;
            mPressedBackgroundColor = 0x1f000000;
            mUnableBackgroundColor = 0x0a000000;
            setStateBackgroundColor(mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor);
        } else {
            // All other colours use the parent's rules for the pressed and disabled shades.
            super.setPrimaryColor(primaryColor);
        }
    }

    /**
     * Normal and pressed text share one colour. The disabled colour is the theme's NEUTRAL5 when
     * the input equals NEUTRAL9. Otherwise it is the same RGB at alpha 0x33, so 0xFF336699 becomes
     * 0x33336699.
     */
    public void setPrimaryTextColor(@ColorInt int primaryTextColor) {
        this.mNormalTextColor = primaryTextColor;
        this.mPressedTextColor = primaryTextColor;
        if (mNormalTextColor == ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL9)) {
            this.mUnableTextColor = ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL5);
        } else {
            this.mUnableTextColor = Color.argb(0x33, Color.red(primaryTextColor), Color.green(primaryTextColor), Color.blue(primaryTextColor));
        }
        setStateTextColor(mNormalTextColor, mPressedTextColor, mUnableTextColor);
    }


    /**
     * One width is applied to the normal, pressed and disabled strokes alike.
     */
    public void setBorderWidth(int borderWidth) {
        setStateStrokeWidth(borderWidth, borderWidth, borderWidth);
    }

    /**
     * Normal and pressed strokes share the colour. A NEUTRAL5 border gets NEUTRAL7 when disabled.
     * Any other colour keeps its RGB at alpha 0x14, so 0xFF336699 becomes 0x14336699.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.mNormalStrokeColor = borderColor;
        this.mPressedStrokeColor = borderColor;
        if (mNormalStrokeColor == ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL5)) {
            this.mUnableStrokeColor = ThemeManager.getInstance(getContext()).getColors().getNeutralAlpha(HUIColorNeutralEnum.NEUTRAL7);
        } else {
            this.mUnableStrokeColor = Color.argb(0x14, Color.red(borderColor), Color.green(borderColor), Color.blue(borderColor));
        }
        setStateStrokeColor(mNormalStrokeColor, mPressedStrokeColor, mUnableStrokeColor);
    }
}
