/*
 * Binds announcement items into a list with a single row layout, showing each item's type and
 * title.
 */
package hik.business.ebg.cmasphone.ui.xbj;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.ebg.cmasphone.R;
import hik.business.ebg.cmasphone.data.bean.AnnounceListItem;

public class CMASNoticeExtraAdapter extends RecyclerAdapter<AnnounceListItem> {

    private Context context;

    /**
     * Hands each row to bindItem.
     */
    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType,
            @NonNull AnnounceListItem model) {
        bindItem(holder, position, viewType, model);
    }

    public CMASNoticeExtraAdapter(
            Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutRes(int viewType) {
        // The same layout is returned for every viewType, so all items render alike.
        return R.layout.cmasphone_extra_notice_item;
    }

    /**
     * Only the announce type and title are bound; the time and picture fields are not shown in
     * these rows.
     */
    protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType,
                            @NonNull AnnounceListItem model) {
        holder.setText(R.id.cmasphone_tv_extra_notice_type, model.getAnnounceType());
        holder.setText(R.id.cmasphone_tv_extra_notice_msg, model.getTitle());
    }
}
