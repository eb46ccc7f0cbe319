package hik.business.bbg.hipublic.widget.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.R;

/**
 * Placeholder with four modes: loading, error (message, optional retry), empty and content
 * (hidden). Declared in a layout, or put over another view with {@link #attach(View)}; an
 * attached view takes the target's place while it shows a state.
 */
public class EmptyView extends FrameLayout {
    public static final int MODE_LOADING = 0;
    public static final int MODE_ERROR = 1;
    public static final int MODE_EMPTY = 2;
    public static final int MODE_CONTENT = 3;

    private final ImageView imageView;
    private final TextView messageView;
    private final TextView retryView;
    private final ProgressBar progressBar;
    private CharSequence emptyText;
    private CharSequence errorText;
    private int mode = MODE_CONTENT;
    private View target;

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bbg_public_empty_view, this);
        imageView = findViewById(R.id.iv_empty_image);
        messageView = findViewById(R.id.tv_empty_message);
        retryView = findViewById(R.id.tv_empty_retry);
        progressBar = findViewById(R.id.pb_empty_loading);
        imageView.setImageResource(R.mipmap.bbg_public_img_no_data);
        emptyText = context.getString(R.string.bbg_public_no_data);
        setVisibility(GONE);
    }

    /**
     * Puts a new EmptyView next to target in target's parent, with a copy of target's layout
     * params, so it covers the same area.
     */
    public static EmptyView attach(@NonNull View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            throw new IllegalStateException("EmptyView.attach: the target view has no parent");
        }
        EmptyView emptyView = new EmptyView(target.getContext());
        emptyView.target = target;
        parent.addView(emptyView, parent.indexOfChild(target) + 1, copyParams(target.getLayoutParams()));
        return emptyView;
    }

    public static EmptyView attachTo(@NonNull View target) {
        return attach(target);
    }

    public static EmptyView bind(@NonNull View target) {
        return attach(target);
    }

    public static EmptyView fromView(@NonNull View target) {
        return attach(target);
    }

    /**
     * An EmptyView is returned as it is; any other view gets one attached.
     */
    public static EmptyView from(@NonNull View view) {
        return view instanceof EmptyView ? (EmptyView) view : attach(view);
    }

    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        try {
            // Each layout's params class has a copy constructor that keeps its own rules.
            return params.getClass().getConstructor(params.getClass()).newInstance(params);
        } catch (ReflectiveOperationException e) {
            return new ViewGroup.LayoutParams(params);
        }
    }

    public boolean canShowEmpty() {
        return mode != MODE_LOADING && mode != MODE_ERROR;
    }

    public void setMode(int mode) {
        switch (mode) {
            case MODE_LOADING:
                showLoading();
                break;
            case MODE_ERROR:
                showError(errorText);
                break;
            case MODE_EMPTY:
                showEmpty();
                break;
            default:
                showContent();
                break;
        }
    }

    public void showLoading() {
        showState(MODE_LOADING, null, false);
    }

    public void hideLoading() {
        if (mode == MODE_LOADING) {
            showContent();
        }
    }

    public void showEmpty() {
        showState(MODE_EMPTY, emptyText, false);
    }

    public void showEmpty(CharSequence text) {
        showState(MODE_EMPTY, text, false);
    }

    public void showEmpty(@StringRes int textRes, boolean retry) {
        showState(MODE_EMPTY, getContext().getString(textRes), retry);
    }

    public void showError(CharSequence message) {
        showError(message, false);
    }

    public void showError(CharSequence message, boolean retry) {
        showState(MODE_ERROR, message, retry);
    }

    public void showError(@StringRes int messageRes) {
        showError(messageRes, false);
    }

    public void showError(@StringRes int messageRes, boolean retry) {
        showError(getContext().getString(messageRes), retry);
    }

    public void showErrorRes(@StringRes int messageRes) {
        showError(messageRes, false);
    }

    public void showErrorMessage(CharSequence message) {
        showError(message, false);
    }

    public void show(CharSequence message, boolean retry) {
        showError(message, retry);
    }

    public void showMessage(CharSequence message) {
        showError(message, false);
    }

    public void showMessage(CharSequence message, boolean retry) {
        showError(message, retry);
    }

    public void showMessage(@StringRes int messageRes, boolean retry) {
        showError(messageRes, retry);
    }

    /**
     * Hides this view and shows the target again.
     */
    public void showContent() {
        mode = MODE_CONTENT;
        if (getChildCount() > 1) {
            // content placed inside this view (a screen's container): only the state views go
            getChildAt(0).setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
        if (target != null) {
            target.setVisibility(VISIBLE);
        }
    }

    /** Content added inside while the state is content (a fragment placed after showContent) shows at once. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (getChildCount() > 1 && mode == MODE_CONTENT) {
            getChildAt(0).setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        showContent();
    }

    public void setErrorText(CharSequence text) {
        errorText = text;
    }

    public void setEmptyText(@StringRes int textRes) {
        emptyText = getContext().getString(textRes);
    }

    public void setErrorImage(@DrawableRes int imageRes) {
        imageView.setImageResource(imageRes);
    }

    /**
     * Null shows no image.
     */
    public void setErrorImage(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageScale(float scale) {
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    public void setRetryText(@StringRes int textRes) {
        retryView.setText(textRes);
    }

    public void setRetryAction(@Nullable OnClickListener action) {
        retryView.setOnClickListener(action);
    }

    private void showState(int mode, @Nullable CharSequence text, boolean retry) {
        this.mode = mode;
        boolean loading = mode == MODE_LOADING;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        imageView.setVisibility(!loading && imageView.getDrawable() != null ? VISIBLE : GONE);
        messageView.setText(text);
        messageView.setVisibility(!loading && !TextUtils.isEmpty(text) ? VISIBLE : GONE);
        retryView.setVisibility(retry ? VISIBLE : GONE);
        getChildAt(0).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (target != null) {
            // In a linear parent the target gives up its space; elsewhere it keeps it for this view.
            target.setVisibility(target.getParent() instanceof LinearLayout ? GONE : INVISIBLE);
        }
    }
}
