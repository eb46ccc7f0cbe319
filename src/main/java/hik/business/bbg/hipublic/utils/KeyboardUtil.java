package hik.business.bbg.hipublic.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Soft keyboard helpers on top of KeyboardUtils. One keyboard listener per activity: a later
 * registration replaces the earlier one.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * A null view (e.g. no focused view) is ignored.
     */
    public static void hideKeyboard(@Nullable View view) {
        if (view != null) {
            KeyboardUtils.hideSoftInput(view);
        }
    }

    public static void hideSoftInput(@Nullable View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(@Nullable View view) {
        if (view != null) {
            KeyboardUtils.showSoftInput(view);
        }
    }

    public static void showSoftInput(@Nullable View view) {
        showKeyboard(view);
    }

    public static void registerKeyboardListener(@NonNull Activity activity, @NonNull KeyboardListener listener) {
        KeyboardUtils.registerSoftInputChangedListener(activity, height -> listener.onKeyboardChanged(height > 0, height));
    }

    public static void registerKeyboardListener(@NonNull Activity activity, @NonNull KeyboardVisibilityListener listener) {
        registerKeyboardListener(activity, (visible, height) -> listener.onVisibilityChanged(visible));
    }

    public static void addKeyboardListener(@NonNull Activity activity, @NonNull KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }

    public static void observeKeyboard(@NonNull Activity activity, @NonNull KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }

    public static void observeSoftKeyboard(@NonNull Activity activity, @NonNull KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }

    public static void setKeyboardListener(@NonNull Activity activity, @NonNull KeyboardListener listener) {
        registerKeyboardListener(activity, listener);
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
