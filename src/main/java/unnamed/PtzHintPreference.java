/*
 * Keeps a per-account boolean in the current module's SharedPreferences. The key is a fixed prefix
 * followed by the signed-in account's user index code. The value reads as true until it is set.
 * One shared instance is created lazily through double-checked locking.
 */
package unnamed;

import android.content.SharedPreferences;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

public class PtzHintPreference {
    /**
     * volatile lets a thread that skips the lock see a fully built instance.
     */
    private static volatile PtzHintPreference instance;
    private SharedPreferences preferences;

    public static PtzHintPreference getInstance() {
        if (instance == null) {
            synchronized (PtzHintPreference.class) {
                if (instance == null) {
                    instance = new PtzHintPreference();
                }
            }
        }
        return instance;
    }

    public PtzHintPreference() {
        preferences = HiModuleManager.getInstance()
                .getCurrentModuleSharePreference(HiFrameworkApplication.getInstance().getApplicationContext());
    }

    public boolean isHorizontalFirstDisplay() {
        String accountId = getAccountKey();
        return preferences.getBoolean("key_ptz_horizontal_first_display" + accountId, true);
    }

    public void setHorizontalFirstDisplay(boolean isFirstDisplay) {
        String accountId = getAccountKey();
        preferences.edit().putBoolean("key_ptz_horizontal_first_display" + accountId, isFirstDisplay).apply();
    }

    private String getAccountKey(){
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        // With no account the suffix is empty, so every signed-out state shares the bare key. For
        // example, user index code "u1" gives "key_ptz_horizontal_first_display" followed by "u1".
        return account != null ? account.getUserIndexCode() : "";
    }
}
