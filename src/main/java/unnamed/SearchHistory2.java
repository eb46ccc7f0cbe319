/*
 * Keeps a most-recent-first list of search strings in the "search_history" SharedPreferences file,
 * stored as one newline-joined string per key. The outer class binds a key and a maximum count to
 * a HistoryStore and forwards each call to it. save puts the new entry first, drops an equal older
 * entry and cuts the list to the maximum.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史封装工具
 */
public class SearchHistory2 {

    private HistoryStore store;
    private String key;

    /**
     * @param key      保存SharePre使用的key
     * @param maxCount 最大历史记录个数
     */
    public SearchHistory2(@NonNull Context context, @NonNull String key, int maxCount) {
        this.store = new HistoryStore(context);
        store.setMaxSize(maxCount);
        this.key = key;
    }

    @NonNull
    public List<String> getHistory() {
        return store.load(key);
    }

    public void add(String hist) {
        store.save(key, hist);
    }

    public void clear() {
        store.clear(key);
    }

    public void remove(String hist) {
        store.remove(key, hist);
    }

    static class HistoryStore {

        /**
         * The default of 5 is replaced at once, because the SearchHistory2 constructor always
         * calls setMaxSize.
         */
        private int maxSize = 5;
        private SharedPreferences store;

        HistoryStore(Context context) {
            store = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        @NonNull
        List<String> load(String key) {
            String histOnLoc = store.getString(key, "");
            List<String> originHist = new ArrayList<>();

            if (TextUtils.isEmpty(histOnLoc)) return originHist;
            // Blank lines are skipped and entries trimmed, so the list holds no empty strings.
            String[] stringArr = histOnLoc.split("\n");
            if (stringArr.length == 0) return originHist;
            for (String st : stringArr) {
                if (st.trim().length() > 0) {
                    originHist.add(st.trim());
                }
            }
            return originHist;
        }

        void save(String key, String hist) {
            if (TextUtils.isEmpty(hist)) return;
            // Newlines are removed because they separate entries in the stored string.
            hist = hist.replaceAll("\n", "");
            String strOnLoc = store.getString(key, "");
            if (!TextUtils.isEmpty(strOnLoc)) {
                String[] stringArr = strOnLoc.split("\n");
                // size already counts the new entry, so at most maxSize entries are kept. With
                // maxSize 3, stored "b\nc\nd" plus "a" gives "a\nb\nc", and adding "c" to
                // "a\nb\nc" gives "c\na\nb". A maxSize below 1 never equals size, so nothing is
                // cut.
                int size = 1;
                StringBuilder histBuils = new StringBuilder(hist);
                for (String st : stringArr) {
                    if (size == maxSize)
                        break;
                    if (!TextUtils.isEmpty(st) && !(TextUtils.equals(hist, st))) {
                        histBuils.append("\n");
                        histBuils.append(st);
                        size++;
                    }
                }
                hist = histBuils.toString();
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            store.edit().putString(key, hist).apply();
        }

        void clear(String key) {
            store.edit().putString(key, "").apply();
        }


        void remove(String key, String hist) {
            String oldHist = store.getString(key, "");
            StringBuilder replace = new StringBuilder();
            // Rebuilds the list without the entries equal to hist, so no empty line remains and
            // other entries stay whole.
            for (String st : oldHist.split("\n")) {
                // The stored entry is trimmed for the comparison but hist is not, so hist must be
                // passed without surrounding spaces to match.
                if (TextUtils.isEmpty(st) || TextUtils.equals(st.trim(), hist)) continue;
                if (replace.length() > 0) replace.append("\n");
                replace.append(st);
            }
            store.edit().putString(key, replace.toString()).apply();
        }

    }
}
