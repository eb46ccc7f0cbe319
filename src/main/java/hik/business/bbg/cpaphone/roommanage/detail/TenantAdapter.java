/*
 * Shows a room's roommates as a RecyclerView list with one index row at position 0, and that index
 * row is present only while the list is non-empty. Each view type value is a layout resource id,
 * which `createRecyclerHolder` passes straight to `RecyclerViewHolder.create`. Adapter positions
 * are therefore shifted by one against `items`: binding reads `position - 1`, and removal notifies
 * `index + 1`. Notifications are sent only after `setAutoNotify(true)`; otherwise the caller must
 * refresh the list itself. Tapping a row's operate view asks the owning `DetailActivity` to show
 * its unbind dialog for that roommate.
 */
package hik.business.bbg.cpaphone.roommanage.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoommateItem;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import java.util.LinkedList;
import java.util.List;

public class TenantAdapter extends RecyclerView.Adapter
{
    /**
     * The view type constants are the layout ids themselves, so `getItemViewType` also decides
     * which layout gets inflated.
     */
    static final int roommateLayout = R.layout.bbg_cpaphone_recycler_item_roommate;
    static final int indexLayout = R.layout.bbg_cpaphone_recycler_item_index;

    private List<RoommateItem> items = new LinkedList<>();
    /**
     * False until `setAutoNotify(true)`, so by default `replaceItems` and `removeItem` change data
     * without telling the RecyclerView.
     */
    private boolean autoNotify;
    private DetailActivity detailActivity;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return createRecyclerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        bindItem((RecyclerViewHolder) holder, position);
    }

    public TenantAdapter(DetailActivity detailActivity)
    {
        this.detailActivity = detailActivity;
    }

    public void replaceItems(List<RoommateItem> items)
    {
        this.items.clear();
        // The elements are copied into the adapter's own list, so `null` or empty input simply
        // leaves the list empty.
        if (items != null && !items.isEmpty()) this.items.addAll(items);
        if (autoNotify) notifyDataSetChanged();
    }

    public int removeItem(RoommateItem item)
    {
        if (item == null) return -1;

        // The index is taken before removal so the matching adapter position can be reported, and
        // it is also the return value (-1 if the item was not found).
        int index = items.indexOf(item);
        items.remove(item);

        if (autoNotify && index != -1)
        {
            // If the last roommate goes, the count drops from 2 (index row plus one item) to 0,
            // because the index row disappears too. A single-item removal notice would not match
            // that, so the whole set is refreshed.
            if (!items.isEmpty())
            {
                // +1 是索引的原因
                notifyItemRemoved(index + 1);
            }
            else
            {
                notifyDataSetChanged();
            }
        }

        return index;
    }

    public void setAutoNotify(boolean autoNotify)
    {
        this.autoNotify = autoNotify;
    }

    @Override
    public int getItemViewType(int position)
    {
        // 列表第一条(Position == 0)显示索引项
        if (position == 0 && !items.isEmpty())
        {
            return indexLayout;
        }
        else
        {
            return roommateLayout;
        }
    }

    @NonNull
    public RecyclerViewHolder createRecyclerHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        return RecyclerViewHolder.create(context, parent, viewType);
    }

    /**
     * 用于绑定数据
     * <p>
     * 索引项（indexLayout）不绑定数据
     */
    public void bindItem(@NonNull RecyclerViewHolder holder, int position)
    {
        boolean currentIsItem = getItemViewType(position) == roommateLayout;

        if (currentIsItem)
        {
            // Subtracting one skips the index row: adapter position 1 reads `items[0]` and
            // position 3 reads `items[2]`.
            RoommateItem item = items.get(position - 1);
            holder.setText(R.id.tv_roommate_name, item.getName())
                    .setOnClickListener(R.id.tv_roommate_operate, view -> onOperateClick(item, view));
        }
    }

    private void onOperateClick(RoommateItem item, View v)
    {
        detailActivity.showUnbindDialog(item);
    }

    @Override
    public int getItemCount()
    {
        int lists = items.size();
        // An empty list shows nothing at all, not even the index row.
        if (lists == 0) return 0;

        // lists + 1 是索引的原因
        return lists + 1;
    }
}
