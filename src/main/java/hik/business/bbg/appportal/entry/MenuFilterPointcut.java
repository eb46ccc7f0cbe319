package hik.business.bbg.appportal.entry;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Implemented by the host to decide, after login, which menus the user gets.
 */
public interface MenuFilterPointcut {

    void getMenuList(@NonNull Context context, @NonNull CallBack callBack);

    /** True when a service grants the menu, so that it shows only when getMenuList keeps it; a module's local menu is granted by none. */
    boolean isServiceMenu(@NonNull String menuKey);

    interface CallBack {
        /** The menu keys to show, in order. */
        void onSuccess(int code, List<String> menuKeyList);

        void onError(int code, String message);
    }
}
