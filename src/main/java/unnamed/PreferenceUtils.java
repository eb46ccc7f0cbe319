/*
 * Reads and writes boolean flags in the current module's SharedPreferences, which are fetched
 * again from the module manager on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * 键值对读写辅助类
 */
public class PreferenceUtils {
    /**
     * 保存一个boolean类型数值
     *
     * @param key   关键字
     * @param value boolean类型数据
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        // commit() writes synchronously before returning, unlike apply(); its success flag is
        // ignored.
        editor.commit();
    }

    /**
     * @return 键值对集合对象
     */
    public static SharedPreferences getPreferences() {
        Context context = HiModuleManager.getInstance().getApplicationContext();
        return HiModuleManager.getInstance().getCurrentModuleSharePreference(context);
    }

    /**
     * @return 键值对编辑对象
     */
    public static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * 获取当前值
     *
     * @param key          关键字
     * @param defaultValue 默认值
     * @return 当前值或默认值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
