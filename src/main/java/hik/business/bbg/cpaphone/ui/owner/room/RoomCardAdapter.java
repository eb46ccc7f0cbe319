/*
 * Binds room cards for a RecyclerView and animates each card between a collapsed and an expanded
 * horizontal offset, following one adapter-wide expanded flag. The caller sets the flag with
 * setExpanded and rebinds. bindViewHolder then compares the flag with the per-view state stored in
 * the root's tag and starts the matching animator, which is cached on that view. The count methods
 * classify rooms by related type and check status.
 */
package hik.business.bbg.cpaphone.ui.owner.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import unnamed.CpaDisplayUtils;
import unnamed.DensityUtil;

public class RoomCardAdapter extends RecyclerAdapter<RoomItem> {

    /**
     * 16dp and 24dp in pixels; the animation moves a card by their sum, 40dp.
     */
    private final int startPadding = DensityUtil.dp2px(mContext, 16);
    private final int endPadding = DensityUtil.dp2px(mContext, 24);
    private final int totalPadding = startPadding + endPadding;

    /**
     * A single flag for all rows; it only takes effect when rows are bound again.
     */
    private boolean expanded;

    public RoomCardAdapter(Context context) {
        super(context);
    }

    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    int countRelated() {
        int relatedCount = 0;
        for (RoomItem item : mData) {
            if (item.getRelatedType() != 0) {
                ++relatedCount;
            }
        }
        return relatedCount;
    }

    /**
     * Complement of countPending: each room counts in exactly one of the two, so their sum equals
     * the data size. Unrelated rooms always count here; related ones count only with check status
     * 1.
     */
    int countNotPending() {
        int notPendingCount = 0;
        for (RoomItem item : mData) {
            if (item.getRelatedType() == 0 || item.getCheckStatus() == 1) {
                ++notPendingCount;
            }
        }
        return notPendingCount;
    }

    int countPending() {
        int pendingCount = 0;
        for (RoomItem item : mData) {
            if (item.getRelatedType() != 0 && item.getCheckStatus() != 1) {
                ++pendingCount;
            }
        }
        return pendingCount;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.bbg_cpaphone_recycler_item_house;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull RoomItem item) {
        View root = holder.getView(R.id.item_root);
        // The animators live in keyed view tags, so each recycled view creates its pair once and
        // reuses them on every later bind.
        ValueAnimator expandAnimator = (ValueAnimator) root.getTag(R.id.bbg_cpaphone_item_expand);
        ValueAnimator collapseAnimator = (ValueAnimator) root.getTag(R.id.bbg_cpaphone_item_collapse);
        if (expandAnimator == null || collapseAnimator == null) {
            expandAnimator = ValueAnimator.ofInt(0, totalPadding);
            expandAnimator.addUpdateListener(animation -> this.onExpandUpdate(root, animation));
            expandAnimator.setDuration(150);
            collapseAnimator = ValueAnimator.ofInt(0, totalPadding);
            collapseAnimator.addUpdateListener(animation -> this.onCollapseUpdate(root, animation));
            collapseAnimator.setDuration(150);
            root.setTag(R.id.bbg_cpaphone_item_expand, expandAnimator);
            root.setTag(R.id.bbg_cpaphone_item_collapse, collapseAnimator);
        }
        // The plain tag records whether this view is currently expanded; a fresh view starts
        // collapsed.
        Boolean itemExpanded = (Boolean) root.getTag();
        if (itemExpanded == null) {
            itemExpanded = false;
            root.setTag(false);
        }
        // Only a mismatch starts an animation, so rebinding a view that is already in the
        // requested state leaves its padding untouched.
        if (expanded && !itemExpanded) {
            expandAnimator.start();
        } else if (!expanded && itemExpanded) {
            collapseAnimator.start();
        }

        int statusIconRes = CpaDisplayUtils.getRoomStatusIconRes(item);
        // A resource of 0 means no icon. INVISIBLE keeps the icon's space so the texts don't
        // shift.
        holder.setVisibility(R.id.iv_status, statusIconRes != 0 ? View.VISIBLE : View.INVISIBLE)
                .setImageResource(R.id.iv_status, statusIconRes);
        // 关系 & 选中
        String[] communityRoom = CpaDisplayUtils.splitNameParts(item.getRoomPathName());
        // The selection checkbox is shown only for related rooms. Indices 0 and 1 of the split
        // path name fill the community and room texts.
        holder.setVisible(R.id.cb_select, item.getRelatedType() != 0)
                .setChecked(R.id.cb_select, item.isSelected())
                .setBackgroundResource(R.id.room_container, CpaDisplayUtils.getHouseBackgroundRes(item.getRelatedType()))
                .setText(R.id.tv_house_type, CpaDisplayUtils.getRelationText(item.getRelatedType()))
                .setText(R.id.tv_community, communityRoom[0])
                .setText(R.id.tv_room, communityRoom[1]);
    }

    private void onExpandUpdate(View contentView, ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        // As value runs from 0 to 40dp, left padding goes from -24dp to 16dp and right padding
        // from 16dp to -24dp, shifting the content right by 40dp. The tag is set on every update,
        // so the view reads as expanded from the first frame.
        contentView.setPadding(-endPadding + value, 0, startPadding - value, 0);
        contentView.setTag(true);
    }

    private void onCollapseUpdate(View contentView, ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        // Mirror of expand: left padding goes from 16dp to -24dp and right padding from -24dp to
        // 16dp, restoring the collapsed offset and marking the view collapsed.
        contentView.setPadding(startPadding - value, 0, -endPadding + value, 0);
        contentView.setTag(false);
    }

}
