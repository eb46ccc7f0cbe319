/*
 * Lazily created singleton wrapping the SharedPreferences that HiModuleManager reports for the
 * current module when the instance is first built. Later calls reuse it even if the current module
 * changes.
 */
package unnamed;

import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class PreferenceStore {

    private SharedPreferences sharedPreferences;

    private PreferenceStore() {
        sharedPreferences = HiModuleManager.getInstance().getCurrentModuleSharePreference(
                HiFrameworkApplication.getInstance().getApplicationContext());
    }

    /**
     * volatile together with the double-checked lock in getInstance builds at most one instance
     * across threads and lets other threads see it fully constructed.
     */
    private static volatile PreferenceStore instance;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }


}
