/*
 * Base for dialogs that slide up from the bottom of the screen: onCreate applies a no-title style,
 * onCreateView inflates the subclass layout from getLayoutId and hands it to bindView, and onStart
 * pins the window to the bottom at full width with a transparent background and enter and exit
 * animations. The show overrides ignore calls while the fragment is already added, and an optional
 * listener is told after the dialog is dismissed.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.business.bbg.hipublic.R;

/**
 * 底部弹窗基类和一些配置
 */
public abstract class BottomDialog extends DialogFragment {
    /**
     * Set in onAttach, so it is ready for bindView, which runs later from onCreateView.
     */
    protected Context context;
    protected View contentView;
    private DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bbg_public_bottom_dialog_theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so the window exists and these attributes
        // override the theme's.
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.bbg_public_bottom_dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = requireDialog();
        // Must precede the fragment setting the returned view as the dialog's content, which
        // happens after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        contentView = inflater.inflate(getLayoutId(), container, false);
        bindView(contentView);
        return contentView;
    }


    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindView(@NonNull View view);


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Ignores a second show while the fragment is added; the transaction form returns 0 in
        // that case instead of a back stack id.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        if (isAdded()) {
            return 0;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isAdded()) {
            return;
        }
        super.showNow(manager, tag);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    protected int dpToPx(int dp) {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
