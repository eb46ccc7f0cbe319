/*
 * Bottom dialog with a list, an empty-state text and a cancel button; subclasses give the item
 * layout, bind each item and may adjust the ListView in setupList. Items, selection, click
 * listener and listHeight are held in fields and read once in bindView, which builds the adapter
 * over the items list, so they must be set before the view is created.
 */
package hik.business.bbg.hipublic.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.ItemViewHolder;

/**
 * 底部弹出对话框,一个list和一个取消按钮
 */
public abstract class ListDialog<T> extends BottomDialog implements View.OnClickListener {
    protected final List<T> items = new ArrayList<>();
    protected Button cancelButton;
    protected BaseItemAdapter<T> adapter;
    protected int selection;
    protected AdapterView.OnItemClickListener itemClickListener;

    /**
     * Height in pixels used when there are more than five items; zero or less means 250 dp.
     */
    protected int listHeight;

    public List<T> getItems() {
        return adapter.getItems();
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbg_public_dialog_list;
    }

    @Override
    protected void bindView(@NonNull View rootView) {
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        ListView listView = rootView.findViewById(R.id.lv_items);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty_view));
        // Example: with 8 items and listHeight 0 the list is fixed at 250 dp and scrolls instead
        // of growing; with 5 or fewer the layout's height stays.
        if (items.size() > 5) {
            listHeight = listHeight <= 0 ? SizeUtils.dp2px(250) : listHeight;
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = listHeight;
            listView.setLayoutParams(layoutParams);
        }
        // Runs after the height is set, so subclass changes to the ListView can override it.
        setupList(listView);

        adapter = new BaseItemAdapter<T>(context, items) {
            @Override
            public int getItemLayoutId() {
                return ListDialog.this.getItemLayoutId();
            }

            @Override
            public void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull T item) {
                ListDialog.this.bindItem(holder, position, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setSelection(selection);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }


    protected abstract void setupList(@NonNull ListView listView);

    /**
     * 绑定条目视图
     */
    protected abstract void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull T item);

    protected abstract int getItemLayoutId();

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener, and it dismisses the dialog.
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
