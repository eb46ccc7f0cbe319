/*
 * Shows a clear icon in the right compound-drawable slot while the field is focused and non-empty,
 * and empties the field when that area is tapped. The view registers itself as its own focus
 * listener and text watcher, so those callbacks drive icon visibility. A caller-supplied listener
 * is forwarded each focus change and another is told after a clear. With the centring option on,
 * the first onDraw builds an animator between the original left padding and a padding that centres
 * the text or hint. It applies the centred padding at once, and later focus and text events run
 * the animator forward or in reverse.
 */
package hik.common.ebg.custom.widget.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.common.ebg.custom.R;

public class CustomClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    /**
     * Called at the end of every onFocusChange; its type is the FocusChangeListener from
     * ClearEditText, not the interface nested below.
     */
    private ClearEditText.FocusChangeListener focusChangeListener;

    private CustomClearEditText.InputClearListener inputClearListener;

    /**
     * Built lazily in the first onDraw while centring is on, then reused; while it is null the
     * focus and text callbacks skip all animation.
     */
    private ValueAnimator clearAnimator;

    /**
     * Must be enabled before the first draw to take effect, because onDraw only builds the
     * animator while it is null.
     */
    private boolean iosFeatureEnabled;

    public CustomClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable, so an icon set in XML becomes the clear icon; otherwise a
        // default resource is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.mipmap.bbg_public_icon_cancel);
        }
        // 透明度
        clearIcon.setAlpha(50);
        // setCompoundDrawables does not size drawables itself, so bounds are set once here to the
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Hidden at start; focus and text callbacks decide later visibility.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public ClearEditText.FocusChangeListener getFocusChangeListener() {
        return focusChangeListener;
    }

    public void setFocusChangeListener(ClearEditText.FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setInputClearListener(CustomClearEditText.InputClearListener inputClearListener) {
        this.inputClearListener = inputClearListener;
    }

    public void setEnableIOSFeature(boolean enable) {
        this.iosFeatureEnabled = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (iosFeatureEnabled && clearAnimator == null) {
            int oriStart = getPaddingLeft();
            int drawableWidth = 0;
            Drawable  left  = getCompoundDrawables()[0];
            if (left != null) {
                drawableWidth = left.getIntrinsicWidth();
            }
            // Measures the text, or the hint when the text is empty, so an empty field centres its
            // hint.
            CharSequence text = getText() != null && getText().length()!=0?getText():getHint();
            int textWidth = text == null?
                    0:(int) (getPaint().measureText(text, 0, text.length()) + 0.5F);
            // Centres the text in the width left after the left drawable and its padding, e.g.
            // width 600, drawable 40, drawable padding 10, text 150 gives (600 - 40 - 10 - 150) /
            // 2 + 0.5, so start is 200.
            int start = (int) (((float) (this.getWidth() - drawableWidth - this.getCompoundDrawablePadding() - textWidth)) / 2.0F + 0.5F);
            // Animates from the original left padding to the centred one over 300 ms; start()
            // moves toward centre and reverse() moves back.
            clearAnimator = ValueAnimator.ofInt(oriStart, start).setDuration(300L);
            clearAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            clearAnimator.addUpdateListener(animation -> setAnimatedPadding(animation));
            // The centred padding is applied directly so the first display is centred; the
            // animator is only prepared here, not started.
            this.setPadding(start, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        }
        super.onDraw(canvas);
    }

    private  void setAnimatedPadding(ValueAnimator animation){
        int paddingStart = (int) animation.getAnimatedValue();
        setPadding(paddingStart, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * <br/>当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * <br/>EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就不考虑了
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (getCompoundDrawables()[2] != null) {

                // The hit area spans from the left edge of the right drawable to the inner edge of
                // the right padding, e.g. width 600, paddingRight 20 and a 48-pixel icon with no
                // drawable padding gives x between 532 and 580; vertical position is ignored.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && event.getX() < (getWidth() - getPaddingRight());

                if (touchable) {
                    // Clearing re-enters onTextChanged, which hides the icon while focused.
                    this.setText("");

                    if (inputClearListener != null) {
                        inputClearListener.onInputClear();
                    }
                }
            }
        }

        // The event still reaches the superclass, so normal cursor and focus handling runs even
        // after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Icon visibility follows the text only while focused; unfocused, the icon stays hidden
        // from onFocusChange.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }else if(iosFeatureEnabled && clearAnimator != null && !clearAnimator.isRunning()){
            // A pure insertion while unfocused, such as setText on an empty field, runs the
            // animator back toward the original left padding.
            if(before == 0 && count > 0) {
                clearAnimator.reverse();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged knows whether to toggle the icon or consider animating.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        // Animates only while the field is empty: gaining focus reverses to the original left
        // padding so typing starts there, and losing focus starts the move back to centre.
        if (iosFeatureEnabled && clearAnimator != null && (getText() == null || getText().length() == 0)) {
            if (hasFocus) {
                clearAnimator.reverse();
            } else {
                clearAnimator.start();
            }
        }

        if (null != focusChangeListener) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置删除图标的显示与隐藏，并调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        // Only the right slot changes; left, top and bottom drawables are passed back unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface InputClearListener {
        void onInputClear();
    }

}
