/*
 * A ConstraintLayout placeholder that shows one of three states over its inflated children. Mode 0
 * shows the progress bar, mode 1 shows an error message with an optional retry button, and any
 * other mode shows nothing; the constructor starts in that blank state. Both showError overloads
 * record the wanted retry visibility as a tag on the retry view and then switch to error mode,
 * which reads the tag back. The text, image and retry-action setters change content only and leave
 * visibility to the current mode.
 */
package hik.business.bbg.cpaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.bbg.cpaphone.R;

public class EmptyView extends ConstraintLayout {

    private ProgressBar loadingBar;
    private TextView errorText;
    private TextView retryButton;
    /**
     * Starting at -1 means the constructor's first setMode(2) can never match the current mode, so
     * the blank state is really applied and all three children are hidden.
     */
    private int mode = -1;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself, so the lookups below find the children directly under
        // this view.
        inflate(context, R.layout.bbg_cpaphone_empty_view, this);

        loadingBar = findViewById(R.id.pb_loading);
        errorText = findViewById(R.id.tv_error_msg);
        retryButton = findViewById(R.id.tv_retry);

        setMode(2);
    }

    public void showError(@StringRes int stringId, boolean isRetry) {
        errorText.setText(stringId);
        // The visibility is only stored here; setMode(1) reads it back in its error branch and
        // applies it to the button.
        retryButton.setTag(
                R.id.bbg_cpaphone_retry_visibility,
                isRetry ? View.VISIBLE : View.GONE
        );

        setMode(1);
    }

    public void showError(String error, boolean isRetry) {
        errorText.setText(error);
        retryButton.setTag(
                R.id.bbg_cpaphone_retry_visibility,
                isRetry ? View.VISIBLE : View.GONE
        );

        setMode(1);
    }

    /**
     * 设置 error 图片
     */
    public void setErrorImage(int resId){
        // Puts the drawable in the top slot, above the text; passing 0 for the other three slots
        // clears any left, right or bottom drawable.
        errorText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setErrorText(String error) {
        errorText.setText(error);
    }

    public void setErrorText(@StringRes int resId) {
        errorText.setText(resId);
    }

    public void setRetryText(String retryText) {
        retryButton.setText(retryText);
    }

    public void setRetryText(@StringRes int resId) {
        retryButton.setText(resId);
    }

    public void setRetryAction(OnClickListener retryAction) {
        retryButton.setOnClickListener(retryAction);
    }

    private void setMode(int mode) {
        // Repeating the current mode does nothing, except in error mode, which re-reads the retry tag.
        if (this.mode == mode && mode != 1) {
            return;
        }
        this.mode = mode;

        switch (this.mode) {
            case 0: // loading
                retryButton.setVisibility(GONE);
                errorText.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                break;
            case 1: { // error
                Integer retryTag = (Integer) retryButton.getTag(R.id.bbg_cpaphone_retry_visibility);
                // A missing tag falls back to GONE, so the retry button stays hidden unless a
                // showError call asked for it.
                int retryVisibility = retryTag == null ? GONE : retryTag;
                retryButton.setVisibility(retryVisibility);

                errorText.setVisibility(VISIBLE);
                loadingBar.setVisibility(GONE);
                break;
            }
            // Any mode other than 0 or 1, including the constructor's 2, hides every child and
            // leaves the view blank.
            default: // empty
                loadingBar.setVisibility(GONE);
                errorText.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                break;
        }
    }
}
