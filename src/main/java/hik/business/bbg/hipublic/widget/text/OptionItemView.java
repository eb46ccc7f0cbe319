package hik.business.bbg.hipublic.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * One row of a form: a label on the left and a value on the right (android:text gives the label).
 */
public class OptionItemView extends LinearLayout {

    /** Taps on the value side. */
    public interface OnOptionItemClickListener {
        void rightOnClick();
    }

    private final TextView leftText;
    private final TextView rightText;
    private final Paint dividerPaint = new Paint();
    private boolean showDivider;

    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (attrs != null) {
            int label = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (label != 0) {
                leftText.setText(label);
            } else {
                leftText.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
        }
    }

    public OptionItemView setLeftText(CharSequence text) {
        leftText.setText(text);
        return this;
    }

    public OptionItemView setLeftText(@StringRes int text) {
        leftText.setText(text);
        return this;
    }

    public OptionItemView setRightText(CharSequence text) {
        rightText.setText(text);
        return this;
    }

    /** A hairline at the bottom of the row. */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        setWillNotDraw(!showDivider);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setColor(0xFFE5E5E5);
            canvas.drawRect(getPaddingLeft(), getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }

    public void setOnOptionItemClickListener(@Nullable OnOptionItemClickListener listener) {
        rightText.setOnClickListener(listener == null ? null : v -> listener.rightOnClick());
    }
}
