// Stand-in for the HUI button library's base button (not in the tree); written from its subclasses in hik.hui.button:
// a text button whose background, text and border follow its normal, pressed and disabled states.
package hik.hui.button.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class HUIButton extends AppCompatTextView {
    protected int mNormalBackgroundColor, mPressedBackgroundColor, mUnableBackgroundColor;
    protected int mNormalTextColor, mPressedTextColor, mUnableTextColor;
    protected int mNormalStrokeColor, mPressedStrokeColor, mUnableStrokeColor;
    protected float mRadius;
    private final GradientDrawable normal = new GradientDrawable();
    private final GradientDrawable pressed = new GradientDrawable();
    private final GradientDrawable unable = new GradientDrawable();
    private final GradientDrawable activated = new GradientDrawable();
    private int activatedTextColor;
    private boolean round;

    public HUIButton(Context context) {
        this(context, null);
    }

    public HUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HUIButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setClickable(true);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, unable);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_activated}, activated);
        states.addState(new int[]{}, normal);
        setBackground(states);
    }

    public void setStateBackgroundColor(int normalColor, int pressedColor, int unableColor) {
        normal.setColor(normalColor);
        activated.setColor(normalColor);
        pressed.setColor(pressedColor);
        unable.setColor(unableColor);
    }

    public void setStateTextColor(int normalColor, int pressedColor, int unableColor) {
        mNormalTextColor = normalColor;
        mPressedTextColor = pressedColor;
        mUnableTextColor = unableColor;
        activatedTextColor = normalColor;
        applyTextColors();
    }

    /** Background of the activated state. */
    public void setActiviedBackground(int color) {
        activated.setColor(color);
    }

    /** Text colour of the activated state. */
    public void setActiviedTextColor(int color) {
        activatedTextColor = color;
        applyTextColors();
    }

    private void applyTextColors() {
        setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed},
                {android.R.attr.state_activated}, {}},
                new int[]{mUnableTextColor, mPressedTextColor, activatedTextColor, mNormalTextColor}));
    }

    /** A colour given as "#RRGGBB" or "#AARRGGBB" or by name ("red"). */
    protected int getColorValue(String colorName) {
        return Color.parseColor(colorName);
    }

    public void setStateStrokeWidth(int normalWidth, int pressedWidth, int unableWidth) {
        normal.setStroke(normalWidth, mNormalStrokeColor);
        pressed.setStroke(pressedWidth, mPressedStrokeColor);
        unable.setStroke(unableWidth, mUnableStrokeColor);
    }

    public void setStateStrokeColor(int normalColor, int pressedColor, int unableColor) {
        mNormalStrokeColor = normalColor;
        mPressedStrokeColor = pressedColor;
        mUnableStrokeColor = unableColor;
        int width = Math.max(1, Math.round(getResources().getDisplayMetrics().density / 2));
        normal.setStroke(width, normalColor);
        pressed.setStroke(width, pressedColor);
        unable.setStroke(width, unableColor);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        for (GradientDrawable d : new GradientDrawable[]{normal, pressed, unable, activated}) d.setCornerRadius(radius);
    }

    /** A round button: the corners are half its height. */
    public void setRound(boolean round) {
        this.round = round;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (round) setRadius(Math.min(w, h) / 2);
    }
}
