/*
 * Binds each AuditItem into a single row layout, showing its name, a related-type label on a
 * colored background, the formatted room path and a check-status icon. The label text, room path
 * and icon all come from AuditTextUtils.
 */
package hik.business.bbg.cpaphone.audit;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AuditItem;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import unnamed.AuditTextUtils;

public class AuditAdapter extends RecyclerAdapter<AuditItem> {

    public AuditAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses this same row layout.
        return R.layout.bbg_cpaphone_recycler_item_audit;
    }

    @Override
    protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull AuditItem itemData) {
        // A relatedType of 1 gets the blue label background, and any other value, for example 2,
        // gets the green one.
        boolean isOwnerMode = itemData.relatedType == 1;
        int drawableRes = isOwnerMode ? R.drawable.bbg_cpaphone_bg_blue_2 : R.drawable.bbg_cpaphone_bg_green_2;
        holder
                .setText(R.id.tv_name, itemData.name)
                .setText(R.id.tv_identity, AuditTextUtils.getRelatedTypeName(itemData.relatedType))
                .setBackgroundResource(R.id.tv_identity, drawableRes)
                .setText(R.id.tv_address, AuditTextUtils.formatRoomPath(itemData.roomPathName))
                .setImageResource(R.id.iv_status, AuditTextUtils.getCheckStatusIcon(itemData.checkStatus));
    }
}
