package hik.business.bbg.orgtree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hik.business.bbg.orgtree.R;

/**
 * <p>
 * 空布局，三种状态：无显示、错误显示、加载中显示。
 * </p>
 */

public class EmptyView extends ConstraintLayout {

    /**
     * 显示错误信息。
     */
    private TextView errorText;

    private TextView retryView;

    /**
     * 显示加载进度。
     */
    private ProgressBar progressBar;

    /**
     * 模式。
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
        inflate(context, R.layout.bbg_orgtree_empty_view, this);
        progressBar = findViewById(R.id.pb_loading);
        errorText = findViewById(R.id.tv_error_msg);
        retryView = findViewById(R.id.tv_retry);
        setMode(MODE_NONE);
    }

    public void hideAll() {
        setMode(MODE_NONE);
    }

    public void showLoading() {
        setMode(MODE_LOADING);
    }

    public void showError(String errorMsg) {
        showErrorWithRetry(errorMsg, false);
    }

    /**
     * Shows the error message, optionally with the retry view.
     *
     * @param msg        error message
     * @param visibility true : retry visible
     */
    public void showErrorWithRetry(String msg, boolean visibility) {
        errorText.setText(msg);
        // The retry visibility is kept as a tag and applied whenever error mode is set.
        retryView.setTag(R.id.bbg_orgtree_retry_visibility, visibility ? View.VISIBLE : View.GONE);
        setMode(MODE_ERROR);
    }

    public void setRetryText(String txt) {
        retryView.setText(txt);
    }

    // region ====== 模式切换 ======

    protected static final int MODE_NONE = 2;

    protected static final int MODE_ERROR = 1;

    protected static final int MODE_LOADING = 0;

    private void setMode(int mode) {
        // Repeating the current mode does nothing, except for error mode, where a second error call
        // applies the new retry visibility.
        if (this.mode == mode && mode != MODE_ERROR) {
            return;
        }
        this.mode = mode;
        switch (this.mode) {
            case MODE_LOADING:
                retryView.setVisibility(GONE);
                errorText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case MODE_ERROR:
                Integer visibility = (Integer) retryView.getTag(R.id.bbg_orgtree_retry_visibility);
                // If no tag has been set, the retry view stays hidden.
                if (visibility == null) {
                    visibility = View.GONE;
                }
                retryView.setVisibility(visibility);
                errorText.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            case MODE_NONE:
            // Any unknown mode hides everything, like MODE_NONE.
            default:
                progressBar.setVisibility(GONE);
                errorText.setVisibility(GONE);
                retryView.setVisibility(GONE);
                break;
        }
    }

    // endregion ====== 模式切换 ======

}
