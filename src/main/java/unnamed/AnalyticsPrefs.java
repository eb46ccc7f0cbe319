/*
 * Wraps one private SharedPreferences file, "AnalyticsDefaultSP", behind a lazily created
 * singleton for string caching. The file and its editor are opened once, when the singleton is
 * built. If the SDK has no context at that point, reads always return the default and writes are
 * dropped for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.gx.analytics.GAnalyticsSDK;

/**
 * SharedPreferences操作类，用作缓存。
 *
 */
public class AnalyticsPrefs {
    private static volatile AnalyticsPrefs instance = null;
    /**
     * These are static but are assigned only by the constructor, which runs once.
     */
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;
    private AnalyticsPrefs() {
        Context context = GAnalyticsSDK.getInstance().getContext();
        if (context == null) {
            return;
        }

        prefs = context.getSharedPreferences("AnalyticsDefaultSP",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 单例模式
     */
    public static AnalyticsPrefs getInstance() {
        if (instance == null) {
            synchronized (AnalyticsPrefs.class) {
                if (instance == null) {
                    instance = new AnalyticsPrefs();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defaultVal) {
        if (prefs != null) {
            return prefs.getString(key, defaultVal);
        } else {
            // This path is taken when the singleton was built without a context.
            return defaultVal;
        }
    }

    public void putString(String key, String value) {
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
        // apply commits to memory at once and writes to disk in the background without reporting
        // failure.
        editor.apply();
    }
}
