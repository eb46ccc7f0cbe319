/*
 * Keeps a short, most-recent-first list of search strings per user and search type in the
 * "search_history" SharedPreferences file. SearchHistory fixes the key and delegates every
 * operation to HistoryStorage. HistoryStorage stores each list as one string joined by "###".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    private HistoryStorage storage;
    private String key;

    public SearchHistory(Context context, String prefix, String name, int number) {
        storage = new HistoryStorage(context);
        storage.setMaxSize(number);

        if (TextUtils.isEmpty(prefix)) {
            prefix = "default_type";
        }

        if (TextUtils.isEmpty(name)) {
            name = "default_user";
        }

        // For example, prefix "orders" and name "u1" give the key "u1$orders".
        this.key = (name + "$" + prefix);
    }

    @NonNull
    public List<String> getHistory() {
        return storage.loadHistory(key);
    }

    public void addHistory(String value) {
        storage.saveHistory(key, value);
    }

    public void clearHistory() {
        storage.clearHistoryKey(key);
    }

    public void removeHistory(String text) {
        storage.removeHistoryItem(key, text);
    }

    static class HistoryStorage {
        private SharedPreferences preferences;
        /**
         * Total entries kept per key, counting the new one. It is 5 until setMaxSize is called.
         */
        private int maxSize = 5;

        HistoryStorage(Context context) {
            preferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        }

        public void setMaxSize(int number) {
            maxSize = number;
        }

        void saveHistory(String key, String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // 限制搜索框内容，不可存储“###”
            String content = value.replaceAll("###", "");

            String source = preferences.getString(key, "");
            // The new value goes first, followed by older entries in order, skipping empty ones
            // and any equal to the new value, until maxSize entries are held. With maxSize 3 and
            // stored "a###b###c", saving "b" gives "b###a###c".
            if (!TextUtils.isEmpty(source)) {
                String[] histories = source.split("###");

                StringBuilder sb = new StringBuilder(content);
                int counter = 1;
                for (String item : histories) {
                    // counter starts at 1 for the new value, so a maxSize of 1 keeps only that
                    // value. A maxSize of 0 or below is never matched, so every entry is kept.
                    if (counter == maxSize) {
                        break;
                    }

                    if (TextUtils.isEmpty(item) || TextUtils.equals(content, item)) {
                        continue;
                    }

                    sb.append("###");
                    sb.append(item);

                    counter++;
                }
                content = sb.toString();
            }

            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value for the next read.
            preferences.edit().putString(key, content).apply();
        }

        @NonNull
        List<String> loadHistory(String key) {
            String source = preferences.getString(key, "");
            List<String> histories = new ArrayList<>();
            if (TextUtils.isEmpty(source)) {
                return histories;
            }

            String[] sourceValues = source.split("###");
            if (sourceValues.length == 0) {
                return histories;
            }

            for (String item : sourceValues) {
                // Entries are trimmed and blank ones dropped, so stored whitespace never appears
                // in the returned list.
                if (item.trim().length() > 0) {
                    histories.add(item.trim());
                }
            }

            return histories;
        }

        void clearHistoryKey(String key) {
            // An empty string reads back as an empty list in loadHistory.
            preferences.edit().putString(key, "").apply();
        }

        /**
         * Removes every whole entry equal to value, compared trimmed as loadHistory returns them:
         * removing "b" from "a###b###c" gives "a###c".
         */
        void removeHistoryItem(String key, String value) {
            String source = preferences.getString(key, "");
            StringBuilder sb = new StringBuilder();
            for (String item : source.split("###")) {
                if (TextUtils.isEmpty(item) || TextUtils.equals(item.trim(), value)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("###");
                }
                // Kept entries are written back in their stored, untrimmed form.
                sb.append(item);
            }
            preferences.edit().putString(key, sb.toString()).apply();
        }
    }
}
