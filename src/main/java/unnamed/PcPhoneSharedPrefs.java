/*
 * Lazily created singleton over the current module's SharedPreferences. It stores a Glide on/off
 * flag and search history strings kept per user and per type. Double-checked locking on a volatile
 * field means concurrent first calls create only one instance. Writes use apply, so the disk write
 * is asynchronous while later reads see the new value at once.
 */
package unnamed;

import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class PcPhoneSharedPrefs {

    private static volatile PcPhoneSharedPrefs instance;
    private static final String KEY_GLIDE = "pc_phone_glide";
    private static final String KEY_DATA_SEARCH_HISTORY = "pc_data_search_history";
    private SharedPreferences preferences;

    private PcPhoneSharedPrefs() {
        preferences = HiModuleManager.getInstance().getCurrentModuleSharePreference(HiFrameworkApplication.getInstance());
    }

    public static PcPhoneSharedPrefs getInstance() {
        if (instance == null) {
            synchronized (PcPhoneSharedPrefs.class) {
                if (instance == null) {
                    instance = new PcPhoneSharedPrefs();
                }
            }
        }
        return instance;
    }

    public void disableGlide() {
        preferences.edit().putBoolean(KEY_GLIDE, false).apply();
    }

    public boolean isGlideEnabled() {
        // Defaults to true, so Glide stays enabled until disableGlide is called; this class has no
        // method that turns it back on.
        return preferences.getBoolean(KEY_GLIDE, true);
    }

    public String getSearchHistory(String type) {
        String personId = HiAccountUtils.getPersonId();
        // The key joins the prefix, the personId and the type. For example, type "x" for person
        // "p1" gives "pc_data_search_historyp1x". A missing entry reads as "".
        String history = preferences.getString(KEY_DATA_SEARCH_HISTORY + personId + type, null);
        return history == null ? "" : history;
    }

    public void saveSearchHistory(String type, String history) {
        String personId = HiAccountUtils.getPersonId();
        preferences.edit().putString(KEY_DATA_SEARCH_HISTORY + personId + type, history).apply();
    }

    public void clearSearchHistory(String type) {
        // Stores an empty string instead of removing the key; reads return "" in both cases.
        saveSearchHistory(type, "");
    }
}
