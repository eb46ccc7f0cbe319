/*
 * Singleton that keeps per-type string histories as Gson-encoded JSON lists in PreferenceStore.
 * Each list is stored under a key built from a prefix, the type and the current app id.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class HistoryStore {

    public static String historyKeyPrefix = "SP_HISTORY";

    private HistoryStore() {

    }

    private static volatile HistoryStore instance;

    public static HistoryStore getInstance() {
        if (instance == null) {
            synchronized (HistoryStore.class) {
                if (instance == null) {
                    instance = new HistoryStore();
                }
            }
        }
        return instance;
    }

    private String historyKey(int historyType) {
        // Example: type 2 with app id "abc" gives "SP_HISTORY2abc", so each app keeps separate
        // histories.
        return historyKeyPrefix + historyType + ServiceManager.getInstance().getAppId();
    }

    public List<String> getHistory(int historyType) {
        PreferenceStore sp = PreferenceStore.getInstance();
        String json = sp.getString(historyKey(historyType), "");
        // Gson returns null for the empty default or for a cleared entry, which the next check
        // turns into an empty list.
        List<String> history = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        if (history == null) {
            history = new LinkedList<>();
        }
        return history;
    }

    /**
     * Writing an empty string rather than removing the key makes the next getHistory return an
     * empty list.
     */
    public void clearHistory(int historyType) {
        PreferenceStore sp = PreferenceStore.getInstance();
        sp.putString(historyKey(historyType), "");
    }

    public void removeHistory(int historyType, String entry) {
        List<String> history = getHistory(historyType);
        for (String item : history){
            // Only the first equal entry is removed; break also ends the loop before the changed
            // list is iterated again.
            if (item.equals(entry)){
                history.remove(item);
                break;
            }
        }
        PreferenceStore sp = PreferenceStore.getInstance();
        // Writes the list back even when nothing matched.
        sp.putString(historyKey(historyType), new Gson().toJson(history));
    }


}
