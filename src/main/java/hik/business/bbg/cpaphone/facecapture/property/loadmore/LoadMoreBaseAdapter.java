/*
 * Base RecyclerView adapter that reserves the last position for a load-more footer whose text
 * follows footState. getItemViewType marks position getItemCount()-1 as TYPE_FOOT_VIEW and every
 * other position as content. onCreateViewHolder and onBindViewHolder handle just the footer, so
 * subclasses must create and bind their other view types themselves and call through to these for
 * the footer. setFootState only stores the state; the footer text changes the next time it is
 * bound.
 */
package hik.business.bbg.cpaphone.facecapture.property.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;

public abstract class LoadMoreBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    AdapterView.OnItemClickListener onItemClickListener;

    public static final int TYPE_FOOT_VIEW = 1;
    public static final int TYPE_CONTENT_VIEW = 0;

    /**
     * Reserved for a subclass's header row and kept distinct from the footer and content values 1
     * and 0.
     */
    protected static final int FACE_CAPTURE_CAR_TOP = 2;
    /**
     * Set only by the Context constructor; footer creation needs it.
     */
    protected LayoutInflater inflater;

    private int footState = 0;
    public String loadingText = "加载更多...";
    public String noMoreText = "已全部加载";

    public LoadMoreBaseAdapter() {
    }

    public LoadMoreBaseAdapter(Context mContext) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items, position 4 is the footer and 0 to 3 are content.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOT_VIEW;
        } else {
            return TYPE_CONTENT_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT_VIEW) {
            View itemView = inflater.inflate(R.layout.bbg_cpaphone_layout_recycler_load_more, parent, false);

            FootViewHolder holder = new FootViewHolder(itemView);
            return holder;
        }
        // Non-footer types get no holder here; subclasses override to supply them.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder mFootViewHolder = (FootViewHolder) holder;
            bindFootView(mFootViewHolder);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    /**
     * 设置脚布局的状态
     * <p>
     * 0：加载更多
     * <p>
     * 1：已全部加载
     * <p>
     * 2：不显示文字
     */
    public void setFootState(int loadState) {
        this.footState = loadState;
    }

    private void bindFootView(FootViewHolder mFootViewHolder) {
        // Values other than 0, 1 and 2 leave the text as it was, which for a recycled holder is
        // whatever it last showed.
        switch (footState) {
            case 0:
                mFootViewHolder.footText.setText(loadingText);
                break;
            case 1:
                mFootViewHolder.footText.setText(noMoreText);
                break;
            case 2:
                mFootViewHolder.footText.setText("");
                break;
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView footText;

        public FootViewHolder(View view) {
            super(view);
            footText = view.findViewById(R.id.foot_view_item_tv);
        }
    }
}
