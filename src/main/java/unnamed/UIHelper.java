package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Toasts and one modal wait dialog for a screen. The dialog is created on first use and reused.
 */
public class UIHelper {
    private final Activity activity;
    private ProgressDialog waitDialog;

    public UIHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void showToast(@Nullable String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(@Nullable String message) {
        showToast(message);
    }

    /**
     * Shows the wait dialog with this message (none when null); it cannot be cancelled by the user.
     */
    public void showWait(@Nullable String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(activity);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        waitDialog.setMessage(message);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void showWaitHUI(@Nullable String message) {
        showWait(message);
    }

    public void showWaitHUI(@StringRes int message) {
        showWait(activity.getString(message));
    }

    public void showLoading(@Nullable String message) {
        showWait(message);
    }

    public void hideWait() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideWait();
    }
}
