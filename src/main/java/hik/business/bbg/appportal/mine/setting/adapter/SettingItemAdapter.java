package hik.business.bbg.appportal.mine.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hik.business.bbg.appportal.R;

/**
 * Settings rows. A tap on a row goes to the item listener, a tap on a portal row's right-hand icon
 * to the right listener; both get the row position.
 */
public class SettingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MODULE = 3;

    private final Context mContext;
    private final List<SettingItem> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemClickListener mOnRightClickListener;

    public SettingItemAdapter(Context context) {
        mContext = context;
    }

    public void updateView(List<SettingItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnRightClickListener(AdapterView.OnItemClickListener listener) {
        mOnRightClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MODULE) {
            FrameLayout container = new FrameLayout(mContext);
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }
        return new PortalHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.bbg_appportal_item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItem item = mItems.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());
            }
        });
        if (!(holder instanceof PortalHolder)) {
            ViewGroup container = (ViewGroup) holder.itemView;
            container.removeAllViews();
            View view = item.moduleItem.view;
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
            return;
        }
        PortalHolder h = (PortalHolder) holder;
        h.groupGap.setVisibility(item.firstGroupItem ? View.VISIBLE : View.GONE);
        if (item.portalItem.itemIconResId != 0) {
            h.icon.setImageResource(item.portalItem.itemIconResId);
        } else {
            h.icon.setImageDrawable(null);
        }
        h.text.setText(item.portalItem.itemText);
        if (item.portalItem.rightIconResId != 0) {
            h.rightIcon.setVisibility(View.VISIBLE);
            h.rightIcon.setImageResource(item.portalItem.rightIconResId);
        } else {
            h.rightIcon.setVisibility(View.GONE);
        }
        h.rightIcon.setOnClickListener(v -> {
            if (mOnRightClickListener != null) {
                mOnRightClickListener.onItemClick(null, v, holder.getAdapterPosition(), v.getId());
            }
        });
    }

    static class PortalHolder extends RecyclerView.ViewHolder {
        final View groupGap;
        final ImageView icon;
        final TextView text;
        final ImageView rightIcon;

        PortalHolder(View itemView) {
            super(itemView);
            groupGap = itemView.findViewById(R.id.setting_group_gap);
            icon = itemView.findViewById(R.id.setting_item_icon);
            text = itemView.findViewById(R.id.setting_item_text);
            rightIcon = itemView.findViewById(R.id.setting_item_right_icon);
        }
    }
}
