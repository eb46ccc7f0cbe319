/*
 * Feeds a RecyclerView of person search results laid out as a count row, one row per matching
 * owner, and a trailing footer from LoadMoreBaseAdapter. setData puts an empty OwnerItem at index
 * 0 of owners so that list indexes line up with adapter positions, and getItemCount adds one more
 * slot for the footer. getItemViewType picks the count row for position 0 and defers to the base
 * class, which marks the last position as the footer. onCreateViewHolder and onBindViewHolder then
 * route each type to its own holder and binder. Tapping a result row reports that owner's person
 * id to the registered OnPersonClickListener.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.OwnerItem;
import hik.business.bbg.cpaphone.facecapture.property.loadmore.LoadMoreBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.HighlightUtils;
import unnamed.AuditTextUtils;

public class SearchResultAdapter extends LoadMoreBaseAdapter {

    private Context context2;
    private ArrayList<OwnerItem> owners;
    /**
     * Shown in the count row; it is set separately through setResultCount and is not derived from
     * owners.size().
     */
    private int resultCount = 0;
    private String keyword;

    private OnPersonClickListener personClickListener;

    public SearchResultAdapter(Context context) {
        super(context);

        this.context2 = context;
        owners = new ArrayList<>();
    }

    /**
     * Replaces every previous result. Example: with 3 owners, owners holds 4 entries and
     * getItemCount returns 5, so position 0 is the count row, 1 to 3 are owners and 4 is the
     * footer. The keyword is kept for highlighting names on bind.
     */
    public void setData(List<OwnerItem> owners, String keyword) {
        this.owners.clear();
        // 第一项为占位，对应顶部的统计栏
        this.owners.add(new OwnerItem());
        this.owners.addAll(owners);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the count row shows the new value only when it is next
     * bound; call this before setData so that its notifyDataSetChanged picks the value up.
     */
    public void setResultCount(int count) {
        resultCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LoadMoreBaseAdapter.TYPE_FOOT_VIEW) {
            return super.onCreateViewHolder(parent, viewType);
        } else if (viewType == FACE_CAPTURE_CAR_TOP) {
            View itemView = LayoutInflater.from(context2).inflate(R.layout.bbg_cpaphone_layout_car_result_top, parent, false);
            return new SumViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context2).inflate(R.layout.bbg_cpaphone_layout_car_result_item, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
        if (holder instanceof SumViewHolder) {
            bindSumHolder(holder, position);
        }

        if (holder instanceof ItemViewHolder) {
            bindItemHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before the footer test, so with no data set (getItemCount 1) the
        // single row is the count row and no footer appears.
        if (position == 0) {
            return FACE_CAPTURE_CAR_TOP;
        }
        return super.getItemViewType(position);
    }

    private void bindSumHolder(RecyclerView.ViewHolder holder, int position) {
        SumViewHolder viewHolder = (SumViewHolder) holder;
        viewHolder.sumText.setText("共搜索到" + resultCount + "人");
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // No offset is needed because owners already holds the placeholder at index 0; the footer
        // position never reaches here since it gets a FootViewHolder.
        final OwnerItem ownerItem = owners.get(position);

        String userName = ownerItem.getPersonName() == null ? "" : ownerItem.getPersonName();
        int mColor = ContextCompat.getColor(context2, R.color.bbg_cpaphone_color_blue_enable);
        // A null name becomes empty text; matches of keyword in the name are colored with the blue
        // enabled color.
        viewHolder.nameView.setText(HighlightUtils.highlight(userName, mColor, keyword));

        // Lets clickable spans in the name text react to touches.
        viewHolder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
        String houseName = ownerItem.getRoomPathNames();
        // Trims one trailing comma, e.g. "Block 1,Room 101," becomes "Block 1,Room 101"; a null
        // path is passed to setText untouched.
        if (houseName != null && houseName.length() > 0 && houseName.endsWith(",")) {
            houseName = houseName.substring(0, houseName.length() - 1);
        }
        viewHolder.roomView.setText(houseName);
        viewHolder.itemLayout.setOnClickListener(v -> onItemClick(ownerItem, v));
        // A null phone is formatted as empty text; otherwise its toString() value is formatted.
        viewHolder.phoneView.setText(AuditTextUtils.formatPhone(ownerItem.getPhone() == null ? "" : ownerItem.getPhone().toString()));
    }

    private void onItemClick(OwnerItem item, View view) {
        // Without a listener the tap is ignored.
        if (personClickListener != null) {
            personClickListener.onPersonSelected(item.getPersonId());
        }
    }

    @Override
    public int getItemCount() {
        return owners.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView nameView;
        TextView roomView;
        TextView phoneView;

        public ItemViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.rl_item);
            nameView = v.findViewById(R.id.tv_name);
            roomView = v.findViewById(R.id.tv_room);
            phoneView = v.findViewById(R.id.tv_mobile);
        }
    }

    class SumViewHolder extends RecyclerView.ViewHolder {

        TextView sumText;

        public SumViewHolder(View v) {
            super(v);
            sumText = v.findViewById(R.id.tv_sum);
        }
    }

    public void setOnPersonClickListener(OnPersonClickListener listener) {
        this.personClickListener = listener;
    }

    public interface OnPersonClickListener {

        void onPersonSelected(String personId);

    }

}
