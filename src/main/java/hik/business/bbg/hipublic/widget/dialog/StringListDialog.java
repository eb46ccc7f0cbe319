/*
 * Simplest ListDialog: each String item is written into the tv_name view of the shared single-text
 * item layout, and setupList leaves the ListView as the layout defines it.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.widget.ListView;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;

import unnamed.ItemViewHolder;

public class StringListDialog extends ListDialog<String> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.bbg_pubic_dialog_item_string;
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull String item) {
        holder.setText(R.id.tv_name, item);
    }

    @Override
    protected void setupList(@NonNull ListView listView) {

    }

}
