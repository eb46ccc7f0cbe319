package hik.business.bbg.cpaphone.views.popover;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hik.hui.bubble.bean.ItemBean;

/**
 * The items of a popover list and the listener told which one was tapped.
 */
public abstract class PopoverBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(List<ItemBean> items, int position);
    }

    protected final Context context;
    protected final List<ItemBean> data = new ArrayList<>();
    protected int direction;
    protected OnItemClickListener onItemClickListener;

    public PopoverBaseAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ItemBean> items, int direction) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        this.direction = direction;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
