/*
 * Bottom dialog showing items in a grid with an empty-state text and a cancel button that
 * dismisses it. Items, selection and the click listener are stored by setters and read in
 * bindView, which builds an adapter over the items list and forwards the item layout and binding
 * to the subclass. Selection and listener therefore take effect only if set before the view is
 * created.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.ItemViewHolder;

public abstract class GridDialog<T> extends BottomDialog {
    protected List<T> items = new ArrayList<>();
    protected GridView gridView;
    protected TextView emptyView;
    protected View cancelButton;

    protected BaseItemAdapter<T> adapter;
    protected int selection;
    protected AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.bbg_public_dialog_grid;
    }

    @Override
    protected void bindView(@NonNull View rootView) {
        gridView = rootView.findViewById(R.id.gv_items);
        setupGrid(gridView);
        emptyView = rootView.findViewById(R.id.tv_empty_view);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
        gridView.setEmptyView(emptyView);

        // The adapter passes (holder, position, item) but the subclass hook takes (holder, item,
        // position).
        adapter = new BaseItemAdapter<T>(context, items) {
            @Override
            public int getItemLayoutId() {
                return GridDialog.this.getItemLayoutId();
            }

            @Override
            public void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull T item) {
                GridDialog.this.bindItem(holder, item, position);
            }
        };
        gridView.setAdapter(adapter);
        // The selection is applied once, when the view is bound, and after the adapter, which
        // resets it.
        gridView.setSelection(selection);
        gridView.setOnItemClickListener(itemClickListener);
    }


    private void onCancelClicked(View v) {
        dismiss();
    }

    protected abstract void setupGrid(GridView gridView);

    protected abstract void bindItem(@NonNull ItemViewHolder holder, @NonNull T item, int position);

    @LayoutRes
    protected abstract int getItemLayoutId();

    /**
     * adapter exists only after bindView, so calling this earlier throws NullPointerException.
     */
    public List<T> getItems() {
        return adapter.getItems();
    }

    /**
     * Replaces the contents in place, keeping the list instance handed to the adapter; null leaves
     * it empty.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Only stored; bindView reads it once.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
