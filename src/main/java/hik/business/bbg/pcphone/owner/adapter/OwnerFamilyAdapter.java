/*
 * A RecyclerView adapter that lists family members, with one extra footer row supplied by
 * LoadMoreBaseAdapter. View type 1 is built and bound by the base class, and every other type
 * becomes a family row. Each row shows a name and an on/off icon taken from careType. Taps on the
 * switch or the row are forwarded with their position to a FamilyActionListener, which must be set
 * through setListener; taps are ignored until then.
 */
package hik.business.bbg.pcphone.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.views.loadmore.LoadMoreBaseAdapter;

import java.util.ArrayList;

public class OwnerFamilyAdapter extends LoadMoreBaseAdapter {
    private Context context;
    private ArrayList<FamilyBean> families;
    private FamilyActionListener listener;

    public OwnerFamilyAdapter(Context context) {
        super(context);
        this.context = context;
        this.families = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, not copied, and must not be null because getItemCount
     * calls size() on it.
     */
    public void setFamilies(ArrayList<FamilyBean> families) {
        this.families = families;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is handed to the base class's footer holder, and any other type inflates a
        // family row.
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.bbg_pcphone_item_family, parent, false);
        return new FamilyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The two checks are separate ifs, and a holder of neither type is left unbound.
        if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
        if (holder instanceof FamilyViewHolder) {
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; for example, 3 families give 4 rows, with positions 0–2 as
        // members and 3 as the footer.
        return families.size() + 1;
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        FamilyViewHolder vHolder = (FamilyViewHolder) holder;
        // Only the first row shows the top margin view and hides topView; every other row does the
        // opposite. Both branches set the two views because holders are recycled.
        if (position == 0) {
            vHolder.topView.setVisibility(View.GONE);
            vHolder.topMarginView.setVisibility(View.VISIBLE);
        } else {
            vHolder.topView.setVisibility(View.VISIBLE);
            vHolder.topMarginView.setVisibility(View.GONE);
        }
        vHolder.nameView.setText(families.get(position).personRelationName);
        // A careType of 1 shows the "on" icon, and any other value shows "off".
        if (families.get(position).careType == 1) {
            vHolder.switchIcon.setBackground(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_ic_switch_on));
        } else {
            vHolder.switchIcon.setBackground(ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_ic_switch_off));
        }
        // The lambdas capture the position at bind time; setFamilies calls notifyDataSetChanged,
        // which rebinds the rows so the positions stay current.
        vHolder.switchLayout.setOnClickListener(v -> onSwitchClick(position, v));
        vHolder.itemLayout.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onSwitchClick(int position, View v) {
        if (listener != null) {
            // isOn reports the state before the tap, taken from careType; the adapter never
            // changes careType itself, so the listener must update the data and refresh.
            listener.onSwitchChanged(position, families.get(position).careType == 1);
        }
    }

    private void onItemClick(int position, View v) {
        if (listener != null) {
            listener.onFamilyClick(position);
        }
    }

    public void setListener(FamilyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive adapter positions, which index directly into the families list.
     */
    public interface FamilyActionListener {
        void onSwitchChanged(int position, boolean isOn);

        void onFamilyClick(int position);
    }

    class FamilyViewHolder extends RecyclerView.ViewHolder {
        View topMarginView;
        View topView;
        RelativeLayout itemLayout;
        TextView nameView;
        ImageView switchIcon;
        RelativeLayout switchLayout;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            this.topMarginView = itemView.findViewById(R.id.view_margin_top);
            this.topView = itemView.findViewById(R.id.view_top);
            this.itemLayout = itemView.findViewById(R.id.rl_item);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.switchIcon = itemView.findViewById(R.id.iv_switch);
            this.switchLayout = itemView.findViewById(R.id.rl_switch);
        }
    }
}
