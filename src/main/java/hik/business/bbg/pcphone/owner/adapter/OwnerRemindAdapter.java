/*
 * A RecyclerView adapter for reminder cards, with one footer row supplied by LoadMoreBaseAdapter.
 * Each card shows the person's name and how long they have not appeared. A handleType of 2 is
 * drawn with the handled icon and dimmed text; any other value gets the pending icon at full
 * opacity. markHandled lets a caller flip one entry to handled locally, without reloading, and
 * card taps are forwarded by position to a RemindActionListener.
 */
package hik.business.bbg.pcphone.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.RemindBean;
import hik.business.bbg.pcphone.views.loadmore.LoadMoreBaseAdapter;

import java.util.ArrayList;

public class OwnerRemindAdapter extends LoadMoreBaseAdapter {
    private Context context;
    private ArrayList<RemindBean> reminds;
    private RemindActionListener listener;

    public OwnerRemindAdapter(Context context) {
        super(context);
        this.context = context;
        this.reminds = new ArrayList<>();
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount and markHandled read
     * it directly.
     */
    public void setReminds(ArrayList<RemindBean> reminds) {
        this.reminds = reminds;
        notifyDataSetChanged();
    }

    /**
     * Marks at most one entry: the first one whose id matches and is not yet handled. For example,
     * with [b(handled), b(pending)] the first b is skipped and the second becomes 2. When no entry
     * changes, there is no redraw. Every entry's unusualPersonId must be non-null, because equals
     * is called on it.
     */
    public void markHandled(String unusualPersonId) {
        boolean needRefresh = false;
        for (int i = 0; i < reminds.size(); i++) {
            if (reminds.get(i).unusualPersonId.equals(unusualPersonId) && reminds.get(i).handleType != 2) {
                reminds.get(i).handleType = 2;
                needRefresh = true;
                break;
            }
        }
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 goes to the base class's footer holder, and any other type inflates a
        // reminder card.
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.bbg_pcphone_item_abnormal_remind, parent, false);
        return new RemindViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
        if (holder instanceof RemindViewHolder) {
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One row is added for the footer, so 5 reminders give 6 rows, with position 5 as the
        // footer.
        return reminds.size() + 1;
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        RemindViewHolder vHolder = (RemindViewHolder) holder;
        // Only the first card shows topView, which is the reverse of the family list.
        if (position == 0) {
            vHolder.topView.setVisibility(View.VISIBLE);
        } else {
            vHolder.topView.setVisibility(View.GONE);
        }
        vHolder.nameView.setText(reminds.get(position).carePersonName);
        // longTimeNoSee is concatenated as it is; a null value shows up as the text "null".
        vHolder.timeView.setText("累计 " + reminds.get(position).longTimeNoSee + " 未出现");
        // Every branch sets the icon and all three alphas, because a recycled holder may still
        // carry the other state.
        if (reminds.get(position).handleType == 2) {
            vHolder.stateView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_ytg));
            vHolder.timeView.setAlpha(0.3f);
            vHolder.nameView.setAlpha(0.3f);
            vHolder.timeIcon.setAlpha(0.3f);
        } else {
            vHolder.stateView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_dsh));
            vHolder.timeView.setAlpha(1f);
            vHolder.nameView.setAlpha(1f);
            vHolder.timeIcon.setAlpha(1f);
        }
        // The position is captured at bind time; markHandled and setReminds both trigger a full
        // rebind, which refreshes it.
        vHolder.cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCardClick(position);
                }
            }
        });
    }

    public void setOnCardClickListener(RemindActionListener listener) {
        this.listener = listener;
    }

    /**
     * The position passed in indexes the reminds list; the footer row has no card, so it never
     * produces a callback.
     */
    public  interface RemindActionListener {
        void onCardClick(int position);
    }

    class RemindViewHolder extends RecyclerView.ViewHolder {
        View topView;
        TextView nameView;
        TextView timeView;
        ImageView stateView;
        CardView cardContainer;
        ImageView timeIcon;

        public RemindViewHolder(View itemView) {
            super(itemView);
            this.topView = itemView.findViewById(R.id.view_top);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.stateView = itemView.findViewById(R.id.iv_state);
            this.cardContainer = itemView.findViewById(R.id.card_container);
            this.timeIcon = itemView.findViewById(R.id.iv_icon_time);

        }
    }
}
