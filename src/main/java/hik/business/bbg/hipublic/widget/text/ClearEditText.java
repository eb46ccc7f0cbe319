package hik.business.bbg.hipublic.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hik.common.ebg.custom.widget.text.CustomClearEditText;

/**
 * Edit text with a clear icon; the behaviour lives in CustomClearEditText, which reports focus
 * changes through {@link FocusChangeListener}.
 */
public class ClearEditText extends CustomClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
