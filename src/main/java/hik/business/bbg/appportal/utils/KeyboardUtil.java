package hik.business.bbg.appportal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public interface OnKeyboardListener {
        void onKeyboardChange(boolean isShow);
    }

    /** Hides the soft keyboard of the focused view; does nothing without one. */
    public static void hideKeyboard(View focused) {
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focused.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Reports when the soft keyboard comes up or goes away: the visible part of the window
     * shrinking by more than a quarter counts as shown.
     */
    public static void registerKeyboardListener(Activity activity, OnKeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getRootView().getHeight();
                boolean shown = height > 0 && height - r.bottom > height / 4;
                if (mShown == null || mShown != shown) {
                    mShown = shown;
                    listener.onKeyboardChange(shown);
                }
            }
        });
    }
}
