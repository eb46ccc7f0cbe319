/*
 * Shows the saved search history of one category as tappable chips with a delete button, reading
 * and writing it through PcPhoneSharedPrefs under the key given by setType. The history is one
 * string whose entries are joined by ">>...<<", newest first. setType must run before
 * refreshHistory, setSearchHistory or clearHistory, since all three pass type to the store.
 * setSearchHistory only writes the store, so refreshHistory is what makes a new entry appear. Chip
 * taps come from the inner SearchHistoryLayout and are passed on to labelListener.
 */
package hik.business.bbg.pcphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hik.business.bbg.pcphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PcPhoneSharedPrefs;

public class PcHistoryTabLayoutView extends LinearLayout {
    private SearchHistoryLayout historyLayout;
    private ImageView deleteButton;
    private ItemClickListener<String> labelListener;
    private String type;
    private Context context;

    public PcHistoryTabLayoutView(Context context) {
        this(context, null);
    }

    public PcHistoryTabLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcHistoryTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.bbg_pcphone_layout_search_history, this);
        historyLayout = findViewById(R.id.search_history_layout);
        deleteButton = findViewById(R.id.iv_history_delete);

        // The delete button clears the store for the current type and hides this whole view.
        deleteButton.setOnClickListener(this::onDeleteClick);
        historyLayout.setLabelListener(this::notifyItemClick);
    }

    private void onDeleteClick(View view) {
        clearHistory();
    }

    private void notifyItemClick(String item) {
        // A tap with no listener set is dropped.
        ItemClickListener<String> listener = labelListener;
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void refreshHistory() {
        String history = PcPhoneSharedPrefs.getInstance().getSearchHistory(type);
        // split reads the separator as a regular expression in which each dot matches any
        // character. For example "a>>...<<b" gives ["a", "b"], and an empty stored string gives
        // [""].
        List<String> labels = new ArrayList<>(Arrays.asList(history.split(">>...<<")));

        // The empty-string case yields one blank entry rather than an empty list, so the first
        // entry is tested as well as the size.
        if (labels.size() > 0 && !labels.get(0).equals("")) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // false makes SearchHistoryLayout replace its chips rather than append to them.
        historyLayout.setLabels(labels, false);
    }

    public void setSearchHistory(String searchKey) {
        // An empty key leaves the store unchanged. A null key throws here, because equals is
        // called on it.
        if (searchKey.equals("")) {
            return;
        }
        String history = PcPhoneSharedPrefs.getInstance().getSearchHistory(type);
        String[] historyArr = history.split(">>...<<");
        // newest key first, followed by at most four earlier distinct entries
        int index = 1;
        String h = searchKey;
        // Example: stored "a>>...<<b>>...<<c" with key "b" saves "b>>...<<a>>...<<c", so a
        // repeated key moves to the front instead of appearing twice.
        for (int i = 0; i < historyArr.length; i++) {
            if (index < 5 && historyArr[i] != null && !historyArr[i].equals("") && !historyArr[i].equals(searchKey)) {
                h = h + ">>...<<" + historyArr[i];
                index++;
            }
        }
        // Overwrites the whole stored string for this type.
        PcPhoneSharedPrefs.getInstance().saveSearchHistory(type, h);

    }

    public void clearHistory() {
        PcPhoneSharedPrefs.getInstance().clearSearchHistory(type);
        // Only the visibility changes, so the old chips stay in the layout until the next
        // refreshHistory.
        setVisibility(GONE);
    }

    public void setLabelListener(ItemClickListener<String> listener) {
        this.labelListener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }
}
