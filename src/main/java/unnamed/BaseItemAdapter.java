package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * Adapter for ListView and GridView over a list it does not copy: one layout for every row, bound
 * through an ItemViewHolder kept in the row's tag.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items;

    public BaseItemAdapter(@NonNull Context context, @NonNull List<T> items) {
        this.context = context;
        this.items = items;
    }

    @LayoutRes
    public abstract int getItemLayoutId();

    public abstract void bindItem(@NonNull ItemViewHolder holder, int position, @NonNull T item);

    @NonNull
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
            holder = ItemViewHolder.of(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindItem(holder, position, getItem(position));
        return convertView;
    }
}
