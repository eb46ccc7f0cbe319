/*
 * Adapter for the payment page's fee list that shows either the first two bills (collapsed, the
 * starting state) or all of them. setCollapsed is the single switch. It records the state, resizes
 * the attached RecyclerView between wrap-content and match-parent, toggles fixed size and nested
 * scrolling, and rebinds every row. getItemCount and bindItem both read the collapsed flag, so the
 * row count, divider visibility and the bottom margin kept for the "more" button all follow it.
 * The view type is the layout ID itself, which getLayoutId returns unchanged.
 */
package hik.business.ebg.cpmphone.payment.pay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.BillInfo;

import java.util.List;
import java.util.Locale;

/**
 * FeeAdapter
 * 费用适配器
 */
public class FeeAdapter extends RecyclerAdapter<BillInfo> {
  public FeeAdapter(Context context) {
    super(context);
  }

  public FeeAdapter(Context context, List<BillInfo> feeInfoList) {
    super(context, feeInfoList);
  }

  // 列表是否已折叠
  private boolean collapsed = true;

  public boolean isCollapsed() {
    return collapsed;
  }

  /**
   * When the value matches the current state it is only stored; only a real change resizes the
   * list and calls notifyDataSetChanged. The layout params are cast to FrameLayout.LayoutParams,
   * so the list must sit directly in a FrameLayout.
   */
  public void setCollapsed(boolean submit) {
    boolean changed = this.collapsed != submit;
    this.collapsed = submit;

    // 改变列表的高度
    if (changed) {
      if (recyclerView != null) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (collapsed) {
          layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
          layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        recyclerView.setLayoutParams(layoutParams);
        // Expanded, the list fills its parent and scrolls by itself, so fixed size and nested
        // scrolling are on; collapsed, it wraps its rows and leaves scrolling to the parent.
        recyclerView.setHasFixedSize(!collapsed);
        recyclerView.setNestedScrollingEnabled(!collapsed);
      }

      notifyDataSetChanged();
    }
  }

  public boolean hasMoreItems() {
    // True only when collapsing hides something, that is with three or more bills, since the
    // collapsed view keeps two.
    return data.size() > 2;
  }

  @Override
  public int getItemCount() {
    // Five bills give 2 rows collapsed and 5 expanded; one bill gives 1 either way; an empty list
    // gives 0.
    return collapsed ? Math.min(data.size(), 2) : data.size();
  }

  @Override
  public int getItemViewType(int position) {
    return R.layout.ebg_cpmphone_recycler_item_year_bill;
  }

  // 视图类型即布局ID
  @Override
  public int getLayoutId(int viewType) {
    return viewType;
  }

  @Override
  protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int itemType, @NonNull BillInfo item) {
    if (itemType == R.layout.ebg_cpmphone_recycler_item_year_bill) {
      String amount = String.format(Locale.getDefault(), "¥%s", item.getAmount() == null ? "" : item.getAmount().replace("元", ""));

      holder.setText(R.id.tv_date, item.getDate())
          .setText(R.id.tv_fee_name, item.getFeeName())
          .setText(R.id.tv_fee, amount);

      // While collapsed, position 1 is the last visible row, so its divider is hidden even when
      // more bills follow.
      if (collapsed) {
        // 最后一项和第二项没有分隔线
        holder.setVisibility(R.id.line_divider,
            (position == data.size() - 1 || position == 1) ? View.INVISIBLE : View.VISIBLE);
      } else {
        // 最后一项没有分隔线
        holder.setVisibility(R.id.line_divider,
            (position == data.size() - 1) ? View.INVISIBLE : View.VISIBLE);
      }

      // 为"更多"按钮留出底部空间
      if (recyclerView != null) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        // The margin is set once when at least two rows are visible and cleared once fewer are, so
        // it is not rewritten on every bind. The +0.5f rounds the dimension before truncation, so
        // 40.6 px becomes 41.
        if (layoutParams.bottomMargin <= 0 && 2 <= getItemCount()) {
          layoutParams.bottomMargin = (int) (context.getResources().getDimension(R.dimen.ebg_cpmphone_btn_more_height) + 0.5f);
          recyclerView.setLayoutParams(layoutParams);
        } else if (layoutParams.bottomMargin > 0 && 2 > getItemCount()) {
          layoutParams.bottomMargin = 0;
          recyclerView.setLayoutParams(layoutParams);
        }
      }

    } else if (itemType == R.layout.ebg_cpmphone_recycler_item_more) {

      if (collapsed) {
        holder.setTextRes(R.id.tv_more, R.string.ebg_cpmphone_see_more);
        holder.itemView.setOnClickListener(this::onExpandClick);
      } else {
        holder.setTextRes(R.id.tv_more, R.string.ebg_cpmphone_shrink_more);
        holder.itemView.setOnClickListener(this::onCollapseClick);
      }
    }
  }

  private void onExpandClick(View view) {
    // 展开列表
    setCollapsed(false);
  }

  private void onCollapseClick(View view) {
    // 折叠列表
    setCollapsed(true);
  }

}
