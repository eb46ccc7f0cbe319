/*
 * Binds room cards for the room-management list and slides each card sideways when edit mode turns
 * on or off. The activity flips editMode and then notifies the adapter. onBindItem compares that
 * flag with a per-view expanded tag and starts the matching animator, which moves the card by
 * shifting its horizontal padding. The counting helpers classify rooms by relatedType and
 * checkStatus, and they drive the activity's select-all label and add limits.
 */
package hik.business.bbg.cpaphone.roommanage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.RoomItem;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

import unnamed.AuditTextUtils;
import unnamed.DensityUtils;

public class RoomCardAdapter extends RecyclerAdapter<RoomItem> {

    /**
     * Pixel sizes of 16 dp and 24 dp. Their sum, 40 dp, is how far each animation runs its offset,
     * so expanding moves the left padding from -24 dp to +16 dp.
     */
    private final int smallPadding;
    private final int largePadding;
    private final int slideDistance;

    /**
     * Set by the activity and read only on the next bind, so callers must notify the adapter after
     * changing it for cards to animate.
     */
    private boolean editMode;

    public RoomCardAdapter(Context context) {
        super(context);
        smallPadding = DensityUtils.dpToPx(this.context, 16);
        largePadding = DensityUtils.dpToPx(this.context, 24);
        slideDistance = smallPadding + largePadding;
    }

    boolean isEditMode() {
        return editMode;
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Counts rooms with a nonzero relatedType, which are the only rooms the activity lets be
     * selected; type 0 is never counted.
     */
    int countRelatedRooms() {
        int count = 0;
        for (RoomItem roomItem : data) {
            if (roomItem.getRelatedType() != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts rooms whose relatedType is 0 or whose checkStatus is 1. For example, (type 0, any
     * status), (2, 1) and (2, 0) give 2. It counts exactly the rooms countLockedRooms skips, so
     * the two always sum to the item count.
     */
    int countSelectableRooms() {
        int count = 0;
        for (RoomItem roomItem : data) {
            if (roomItem.getRelatedType() != 0
                    && roomItem.getCheckStatus() != 1) {
                continue;
            }
            count++;
        }
        return count;
    }

    int countLockedRooms() {
        int count = 0;
        for (RoomItem roomItem : data) {
            if (roomItem.getRelatedType() != 0
                    && roomItem.getCheckStatus() != 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.bbg_cpaphone_recycler_item_house;
    }

    @Override
    protected void onBindItem(@NonNull final RecyclerViewHolder holder, int i, int viewType, @NonNull RoomItem item) {

        View itemView = holder.getView(R.id.item_root);
        // Each item view keeps its two animators in view tags, so a recycled view reuses them
        // instead of getting new ones on every bind. Because the animators stay with their view,
        // the captured itemView in the listeners stays correct.
        ValueAnimator expandAnimator = (ValueAnimator) itemView.getTag(R.id.bbg_cpaphone_item_expand);
        ValueAnimator collapseAnimator = (ValueAnimator) itemView.getTag(R.id.bbg_cpaphone_item_collapse);
        if (expandAnimator == null || collapseAnimator == null) {
            expandAnimator = ValueAnimator.ofInt(0, slideDistance);
            expandAnimator.addUpdateListener((valueAnimator) -> onExpandUpdate(itemView, valueAnimator));
            expandAnimator.setDuration(150);
            collapseAnimator = ValueAnimator.ofInt(0, slideDistance);
            collapseAnimator.addUpdateListener(valueAnimator -> onCollapseUpdate(itemView, valueAnimator));
            collapseAnimator.setDuration(150);
            itemView.setTag(R.id.bbg_cpaphone_item_expand, expandAnimator);
            itemView.setTag(R.id.bbg_cpaphone_item_collapse, collapseAnimator);
        }
        // The plain view tag records whether the card sits in the expanded position, and a fresh
        // view starts collapsed. The update listeners set it on every frame, so it flips on the
        // first frame of an animation.
        Boolean expanded = (Boolean) itemView.getTag();
        if (expanded == null) {
            expanded = false;
            itemView.setTag(false);
        }

        // An animator starts only when editMode and the expanded state disagree, so rebinding in a
        // settled state moves nothing.
        if (editMode && !expanded) {
            expandAnimator.start();
        } else if (!editMode && expanded) {
            collapseAnimator.start();
        }

        // A positive value from getAlertCount is passed straight through as the status icon's
        // image resource; otherwise the icon is hidden and given resource 0.
        int status = AuditTextUtils.getAlertCount(item);
        holder.setVisibility(R.id.iv_status, status > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.setImageResource(R.id.iv_status, status > 0 ? status : 0);

        // splitRoomPath must return at least two entries: index 0 fills the community text and
        // index 1 the room text.
        String[] community_room = AuditTextUtils.splitRoomPath(item.getRoomPathName());
        holder
                .setVisible(R.id.cb_select, item.getRelatedType() != 0)
                .setChecked(R.id.cb_select, item.isSelected())
                .setBackgroundResource(R.id.room_container, AuditTextUtils.getCardBackground(item.getRelatedType()))
                .setText(R.id.tv_house_type, AuditTextUtils.getHouseTypeName(item.getRelatedType()))
                .setText(R.id.tv_community, community_room[0])
                .setText(R.id.tv_room, community_room[1]);
    }

    private void onExpandUpdate(View itemView, ValueAnimator valueAnimator) {
        Integer offset = (Integer) valueAnimator.getAnimatedValue();
        // Worked example: at offset 0 the padding is left -24 dp and right 16 dp; at offset 40 dp
        // it is left 16 dp and right -24 dp. The collapse listener runs the same values in
        // reverse.
        itemView.setPadding(-largePadding + offset, 0, smallPadding - offset, 0);
        itemView.setTag(true);
    }

    private void onCollapseUpdate(View itemView, ValueAnimator valueAnimator) {
        Integer offset = (Integer) valueAnimator.getAnimatedValue();
        itemView.setPadding(smallPadding - offset, 0, -largePadding + offset, 0);
        itemView.setTag(false);
    }

}
