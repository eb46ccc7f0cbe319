/*
 * Binds each Integer as a string resource into the tv_name view and offers ofIntegers to build a
 * dialog straight from ids. setItems copies them, so the fixed-size list from Arrays.asList is not
 * kept.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.widget.ListView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;

import java.util.Arrays;

import unnamed.ItemViewHolder;

/**
 * List dialog whose Integer items are string resource ids, shown with the shared single-text item
 * layout.
 */
public class IntegerListDialog extends ListDialog<Integer> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.bbg_pubic_dialog_item_string;
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull Integer item) {
        holder.setTextRes(R.id.tv_name, item);
    }

    /**
     * Call before showing, since items are read when the view is bound; any null id makes asList
     * hold a null.
     */
    public static IntegerListDialog ofIntegers(@NonNull Integer... items) {
        IntegerListDialog dialog = new IntegerListDialog();
        dialog.setItems(Arrays.asList(items));
        return dialog;
    }

    @Override
    protected void setupList(@NonNull ListView lv_items) {

    }
}
