/*
 * Supplies a RecyclerView adapter base whose last position is a footer row that shows load-more
 * status text. getItemViewType marks the last position reported by the subclass's getItemCount as
 * type 1. onCreateViewHolder inflates the footer layout for that type, and onBindViewHolder fills
 * it from footState through bindFootView. Callers change the footer with setFootState and then
 * have the footer rebound, because the text is read only at bind time.
 */
package hik.business.bbg.pcphone.views.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.pcphone.R;

public abstract class LoadMoreBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    protected Context context;
    protected LayoutInflater inflater;
    private int footState = 0;//0 加载更多状态，1 已全部加载状态，2 不显示文字
    public String loadingText = "加载更多...";
    public String loadedAllText = "已全部加载";

    public LoadMoreBaseAdapter() {
    }

    public LoadMoreBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // The count from getItemCount includes the footer slot, so with a count of 11 only
        // position 10 becomes type 1 and positions 0–9 stay type 0.
        if (position + 1 == getItemCount()) {
            //最后一个,应该加载Footer
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.bbg_pcphone_layout_recycler_load_more, parent, false);
                holder = new FootViewHolder(view);
                return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            bindFootView(footViewHolder);
        }
    }

    AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the value; a footer already on screen keeps its text until it is bound again.
     */
    public void setFootState(int foot) {
        this.footState = foot;
    }

    private void bindFootView(FootViewHolder footViewHolder) {
        // A state outside 0–2 matches no case and leaves whatever text the reused holder last
        // showed.
        switch (footState) {
            case 0://加载更多
                footViewHolder.textView.setText(loadingText);
                break;
            case 1://加载全部
                footViewHolder.textView.setText(loadedAllText);
                break;
            case 2:
                footViewHolder.textView.setText("");
                break;
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.foot_view_item_tv);
        }
    }


}
