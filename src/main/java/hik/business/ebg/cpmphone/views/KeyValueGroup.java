/*
 * Lays out key-value pairs as a vertical list of rows, each a horizontal pair of key and value
 * TextViews. Keys from XML build the first rows, and later calls rebuild rows (setKeyValues),
 * update them in place (setKeyValue, setValues) or reuse and resize them (setEntry, setEntries).
 * keyValues keeps the pairs in insertion order, and indexOfKey uses that order as the row index,
 * so lookups by key depend on the map and the child rows staying in the same order. Every method
 * that reaches into a row assumes the key is child 0 and the value is child 1, as createRow builds
 * it.
 */
package hik.business.ebg.cpmphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.ebg.cpmphone.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyValueGroup extends LinearLayout {
    /**
     * Insertion order matters: the Nth key maps to the Nth child row.
     */
    private final Map<CharSequence, CharSequence> keyValues = new LinkedHashMap<>();
    private CharSequence emptyPlaceholder;
    private int keyTextAppearance = R.style.cpmphone_ta_table_value;
    private int valueTextAppearance = R.style.cpmphone_ta_table_tag;
    private boolean singleLine;
    private int minRowHeight;


    public KeyValueGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.KeyValueGroup, 0, 0);
        // All attributes are read before any row is built, because createRow uses the placeholder,
        // text appearances, minimum height and singleLine flag.
        CharSequence[] keys = typedArray.getTextArray(R.styleable.KeyValueGroup_kvg_keys);
        emptyPlaceholder = typedArray.getString(R.styleable.KeyValueGroup_kvg_value_holder);
        keyTextAppearance = typedArray.getResourceId(R.styleable.KeyValueGroup_kvg_key_text_appearance, keyTextAppearance);
        valueTextAppearance = typedArray.getResourceId(R.styleable.KeyValueGroup_kvg_value_text_appearance, valueTextAppearance);
        minRowHeight = typedArray
                .getDimensionPixelOffset(R.styleable.KeyValueGroup_kvg_min_row_height, 0);
        singleLine = typedArray.getBoolean(R.styleable.KeyValueGroup_android_singleLine, singleLine);
        typedArray.recycle();
        if (keys != null) {
            for (CharSequence key : keys) {
                // A repeated key in the XML array is skipped, so each key appears in only one row.
                if (!keyValues.containsKey(key)) {
                    keyValues.put(key, "");
                    // A null value makes createRow show emptyPlaceholder, so XML-declared keys
                    // start out showing the placeholder.
                    addView(createRow(key, null));
                }
            }
        }
    }

    public KeyValueGroup(Context context) {
        this(context, null);
    }

    public CharSequence getEmptyPlaceholder() {
        return emptyPlaceholder;
    }

    public void setEmptyPlaceholder(CharSequence emptyText) {
        emptyPlaceholder = emptyText;
    }

    public void setKeyValues(@Nullable LinkedHashMap<? extends CharSequence, ? extends CharSequence> keyValues) {
        // Full rebuild: the old pairs and rows are dropped first, so a null or empty map leaves
        // the group with no rows.
        this.keyValues.clear();
        removeAllViews();
        if (keyValues != null && !keyValues.isEmpty()) {
            for (Map.Entry<? extends CharSequence, ? extends CharSequence> entry : keyValues
                    .entrySet()) {
                // Entries with a null or empty key get no row, but the loop goes on with the
                // remaining entries.
                if (TextUtils.isEmpty(entry.getKey())) {
                    Log.w("KeyValueGroup", "setKeyValues: entry key is null");
                    continue;
                }
                this.keyValues.put(entry.getKey(), entry.getValue());
                addView(createRow(entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * Fills value cells by position, not by key. Extra values beyond the row count, and rows
     * beyond the list size, are left unchanged. An empty value shows emptyPlaceholder.
     */
    public void setValues(List<? extends CharSequence> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        int count = Math.min(values.size(), getChildCount());
        for (int i = 0; i < count; i++) {
            CharSequence value = values.get(i);
            LinearLayout row = (LinearLayout) getChildAt(i);
            TextView valueTv = (TextView) row.getChildAt(1);
            valueTv.setText(TextUtils.isEmpty(value) ? emptyPlaceholder : value);
        }
    }

    public void setKeyValue(CharSequence key, @Nullable CharSequence value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int index = indexOfKey(key);
        // indexOfKey returns keyValues.size() for an unknown key, so a new key gets a row appended
        // at the end; for example keys A, B, C and key D give index 3, which equals the size.
        if (index == keyValues.size()) {
            addView(createRow(key, value));
        } else {
            TextView textView = (TextView) ((LinearLayout) getChildAt(index)).getChildAt(1);
            textView.setText(TextUtils.isEmpty(value) ? emptyPlaceholder : value);
        }
        // A null value is stored as an empty string, while the row shows the placeholder.
        keyValues.put(key, value == null ? "" : value);
    }

    public int getKeyValueCount() {
        // Counts child rows, which setEntry and setEntries change without updating keyValues.
        return getChildCount();
    }

    public void setEntry(CharSequence entry) {
        // Unless there is exactly one row, the group is rebuilt as a single row whose value cell
        // shows the placeholder. With one row only the key text changes and the old value text
        // stays.
        if (getChildCount() != 1) {
            removeAllViews();
            addView(createRow(entry, null));
        } else {
            LinearLayout row = (LinearLayout) getChildAt(0);
            TextView entryView = (TextView) row.getChildAt(0);
            entryView.setText(entry);
        }
    }

    /**
     * Reuses existing rows and adds or removes rows at the end to match the map size; for example
     * 3 rows and 1 entry removes the last two rows, leaving row 0 to be rewritten. Keys and values
     * are written as given, with no placeholder for empty values, and keyValues is not changed.
     */
    public void setEntries(@NonNull LinkedHashMap<? extends CharSequence, ? extends CharSequence> keyValues) {
        int keyCount = keyValues.size();
        if (keyCount == 0) {
            removeAllViews();
            return;
        }
        int rowCount = getChildCount();
        if (keyCount > rowCount) {
            for (int i = rowCount; i < keyCount; i++) {
                addView(createRow("", ""));
            }
        } else if (keyCount < rowCount) {
            for (int i = keyCount; i < rowCount; i++) {
                // Always removes the current last child, so the loop runs rowCount - keyCount
                // times, even though the index i is not used.
                removeViewAt(getChildCount() - 1);
            }
        }
        int i = 0;
        for (Map.Entry<? extends CharSequence, ? extends CharSequence> entry : keyValues.entrySet()) {
            LinearLayout group = (LinearLayout) getChildAt(i);
            TextView entryTv = (TextView) group.getChildAt(0);
            TextView valueTv = (TextView) group.getChildAt(1);
            entryTv.setText(entry.getKey());
            valueTv.setText(entry.getValue());
            i++;
        }
    }

    /**
     * row index of the given key, or the number of keys if it is not present
     */
    private int indexOfKey(@NonNull CharSequence key) {
        int index = 0;
        if (!keyValues.isEmpty()) {
            for (CharSequence k : keyValues.keySet()) {
                // The comparison uses equals on the caller's key, so two CharSequences with the
                // same characters match only if their classes compare them as equal.
                if (key.equals(k)) {
                    return index;
                }
                index++;
            }
        }
        return index;
    }

    private LinearLayout createRow(@NonNull CharSequence key, @Nullable CharSequence value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowLp);
        rowLp.gravity = Gravity.CENTER_VERTICAL;
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Zero means no minimum height was set, so the row wraps its content.
        if (minRowHeight != 0) {
            row.setMinimumHeight(minRowHeight);
        }
        LinearLayout.LayoutParams keyLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 16dp gap between the key and the value.
        keyLp.rightMargin = SizeUtils.dp2px(16);
        TextView keyTv = new TextView(getContext());
        keyTv.setTextAppearance(getContext(), keyTextAppearance);
        keyTv.setText(key);
        keyTv.setGravity(Gravity.CENTER_VERTICAL);
        if (singleLine) {
            keyTv.setSingleLine();
            keyTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        row.addView(keyTv, keyLp);
        TextView valueTv = new TextView(getContext());
        valueTv.setTextAppearance(getContext(), valueTextAppearance);
        valueTv.setText(TextUtils.isEmpty(value) ? emptyPlaceholder : value);
        // The value takes all width left after the key (width 0 with weight 1) and is
        // right-aligned within it.
        valueTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        if (singleLine) {
            valueTv.setSingleLine();
            valueTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        row.addView(valueTv, lp);
        return row;
    }
}
