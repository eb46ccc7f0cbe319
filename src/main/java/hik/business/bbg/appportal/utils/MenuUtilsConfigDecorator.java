package hik.business.bbg.appportal.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Menu icons and names come from the modules' resources, found by name: the icon is the mipmap or
 * drawable that the menu's image names, the name is the string named after the menu key.
 */
public class MenuUtilsConfigDecorator {

    public static int getMenuImageResId(Context context, String menuKey, String image, int defaultResId) {
        if (TextUtils.isEmpty(image)) {
            return defaultResId;
        }
        int id = context.getResources().getIdentifier(image, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        }
        return id == 0 ? defaultResId : id;
    }

    public static String getMenuString(Context context, String menuKey, String defaultString) {
        int id = TextUtils.isEmpty(menuKey) ? 0 : context.getResources().getIdentifier(menuKey, "string", context.getPackageName());
        return id == 0 ? defaultString : context.getString(id);
    }
}
