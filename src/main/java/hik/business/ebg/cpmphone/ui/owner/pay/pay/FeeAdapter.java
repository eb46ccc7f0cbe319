/*
 * Binds BillInfo fee rows and lets the list be collapsed to its first two rows or expanded to all
 * of them. The collapsed flag decides the item count and divider visibility. It also decides the
 * host RecyclerView's height, fixed-size flag and nested scrolling, and setCollapsed updates all
 * of these together before a full rebind. Binding a row also sets the RecyclerView's bottom
 * margin: it reserves the "more" button height while at least two rows show and drops it
 * otherwise. The RecyclerView's layout params must be FrameLayout.LayoutParams, because both
 * places cast them.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.BillInfo;

import java.util.List;
import java.util.Locale;

public class FeeAdapter extends RecyclerAdapter {

    /**
     * Starts collapsed, so at most two rows show at first.
     */
    private boolean collapsed = true;

    public interface MoreClickListener {
        void onMoreClick(boolean isExpand);
    }

    public FeeAdapter(Context context) {
        super(context);
    }

    public FeeAdapter(Context context, List objects) {
        super(context, objects);
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    /**
     * Does nothing unless the value really changes. Collapsed uses a wrap-content height with no
     * fixed size or nested scrolling. Expanded fills the parent and turns both on.
     */
    public void setCollapsed(boolean collapsed) {
        boolean changed = this.collapsed != collapsed;
        this.collapsed = collapsed;
        if (changed) {
            if (mRecyclerView != null) {
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
                if (this.collapsed) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mRecyclerView.setLayoutParams(lp);
                mRecyclerView.setHasFixedSize(!this.collapsed);
                mRecyclerView.setNestedScrollingEnabled(!this.collapsed);
            }
            // Rebinds everything because the item count switches between min(n, 2) and n.
            notifyDataSetChanged();
        }
    }

    /**
     * True from three items up, the only case where collapsing hides rows.
     */
    public boolean hasMoreThanTwoItems() {
        return mData.size() > 2;
    }

    @Override
    public int getItemCount() {
        // With 5 items this returns 2 when collapsed and 5 when expanded. With 1 item it returns 1
        // either way.
        return collapsed ? Math.min(mData.size(), 2) : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the year-bill layout id as its type, and getLayoutRes hands the
        // type back as the layout.
        return R.layout.cpmphone_recycler_year_bill;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return viewType;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType,
                                 @NonNull Object item) {
        bindBillInfo(holder, position, viewType, (BillInfo) item);
    }

    protected void bindBillInfo(@NonNull RecyclerViewHolder holder, int position, int viewType,
                                @NonNull BillInfo item) {
        if (viewType == R.layout.cpmphone_recycler_year_bill) {
            // A null amount yields just "¥". Otherwise "元" is stripped and "¥" is put in front, so
            // "12元" becomes "¥12".
            String fee = String.format(Locale.getDefault(), "¥%s",
                    item.getAmount() == null ? "" : item.getAmount().replace("元", ""));
            holder.setText(R.id.tv_date, item.getPeriod())
                    .setText(R.id.tv_fee_name, item.getName()).setText(R.id.tv_fee, fee);
            // When collapsed, position 1 is the last visible row, so its divider is hidden too.
            // The last-index check covers lists of one item.
            if (collapsed) {
                boolean hideLine = position == mData.size() - 1 || position == 1;
                holder.setVisibility(R.id.line_divider, hideLine ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.setVisibility(R.id.line_divider, position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
            if (mRecyclerView != null) {
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
                // Adds the margin only while none is set and two or more rows show, and removes it
                // when fewer show. Adding 0.5 before the int cast rounds the pixel size, so 44.6
                // becomes 45.
                if (lp.bottomMargin <= 0 && 2 <= getItemCount()) {
                    lp.bottomMargin = (int) (mContext.getResources()
                            .getDimension(R.dimen.cpmphone_btn_more_height) + 0.5f);
                    mRecyclerView.setLayoutParams(lp);
                } else if (lp.bottomMargin > 0 && 2 > getItemCount()) {
                    lp.bottomMargin = 0;
                    mRecyclerView.setLayoutParams(lp);
                }
            }
        } else if (viewType == R.layout.cpmphone_recycler_more) {
            // The label and the click action flip together, so a tap always toggles to the other
            // state.
            if (collapsed) {
                holder.setTextRes(R.id.tv_more, R.string.cpmphone_see_more);
                holder.itemView.setOnClickListener(this::onSeeMoreClicked);
            } else {
                holder.setTextRes(R.id.tv_more, R.string.cpmphone_shrink_more);
                holder.itemView.setOnClickListener(this::onShrinkClicked);
            }
        }
    }

    /**
     * Expands the list to show all rows.
     */
    private void onSeeMoreClicked(View v) {
        setCollapsed(false);
    }

    /**
     * Collapses the list back to two rows.
     */
    private void onShrinkClicked(View v) {
        setCollapsed(true);
    }

}
