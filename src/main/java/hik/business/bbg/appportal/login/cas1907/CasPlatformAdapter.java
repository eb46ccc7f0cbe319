package hik.business.bbg.appportal.login.cas1907;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import hik.business.bbg.appportal.R;

/**
 * Sub-platform list with letter titles. The row whose index code equals selectIndexCode is
 * marked; tapping a platform row selects it.
 */
public class CasPlatformAdapter extends RecyclerView.Adapter<CasPlatformAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Index code of the selected platform. */
    public String selectIndexCode;

    private final Context mContext;
    private final List<AdapterBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public CasPlatformAdapter(Context context) {
        mContext = context;
    }

    public void updateView(List<AdapterBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Position of the selected platform row, -1 when none is selected. */
    public int getSelectPosition() {
        for (int i = 0; i < mData.size(); i++) {
            AdapterBean item = mData.get(i);
            if (item.type == AdapterBean.TYPE_PLATFORM && selectIndexCode != null
                    && selectIndexCode.equals(item.bean.getIndexCode())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == AdapterBean.TYPE_GROUP_TITLE
                ? R.layout.bbg_appportal_item_cas_title : R.layout.bbg_appportal_item_cas_platform;
        return new Holder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AdapterBean item = mData.get(position);
        if (item.type == AdapterBean.TYPE_GROUP_TITLE) {
            holder.title.setText(item.title);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.name.setText(item.bean.getName());
        boolean selected = selectIndexCode != null && selectIndexCode.equals(item.bean.getIndexCode());
        holder.selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selectIndexCode = mData.get(pos).bean.getIndexCode();
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClick(pos);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        ImageView selected;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cas_title);
            name = itemView.findViewById(R.id.cas_platform_name);
            selected = itemView.findViewById(R.id.cas_selected_icon);
        }
    }
}
