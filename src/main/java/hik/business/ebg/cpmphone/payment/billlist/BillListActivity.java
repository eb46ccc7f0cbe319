/*
 * Shows a read-only list of the bills carried by a BillItem passed in the intent under
 * "extra_bill_item", one row per BillInfo with its date, fee name and amount. onCreate does all
 * the setup in one pass: a title bar whose back action finishes the activity, pull-to-refresh
 * switched off, and an anonymous RecyclerAdapter that binds the rows. When the extra is absent,
 * the adapter gets a null list and the empty view is shown instead.
 */
package hik.business.ebg.cpmphone.payment.billlist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.BillInfo;
import hik.business.ebg.cpmphone.bean.BillItem;

import java.util.Locale;

/**
 * BillListActivity 年度账单列表
 */
public class BillListActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ebg_cpmphone_activity_bill_list);

    // 添加Title
    TitleBar.with(this).setTitle("账单明细").setLeftClickListener(this::onCloseClick);

    // 下拉刷新不可用
    SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
    // The page has nothing to reload from, so the swipe gesture is turned off even though the
    // layout wraps the list in a refresh layout.
    refreshLayout.setEnabled(false);

    SwipeRecyclerView recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // 获取数据
    BillItem billItem = getIntent().getParcelableExtra("extra_bill_item");

    // A missing bill item passes null data; with the empty view enabled below, tv_empty_view is
    // then shown instead of rows.
    RecyclerAdapter<BillInfo> feeAdapter = new RecyclerAdapter<BillInfo>(this,
        billItem == null ? null : billItem.getBillInfoList()) {

      @Override
      public int getLayoutId(int viewType) {
        return R.layout.ebg_cpmphone_recycler_item_year_bill;
      }

      @Override
      protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int itemType, @NonNull BillInfo item) {
        // The amount gets the yuan sign as a prefix and any "元" is stripped, so "120元" becomes
        // "¥120".
        String amount = String.format(Locale.getDefault(), "¥%s", item.getAmount()).replace("元", "");

        holder.setText(R.id.tv_date, item.getDate())
            .setText(R.id.tv_fee_name, item.getFeeName())
            .setText(R.id.tv_fee, amount);

        // 最后一项无分隔线
        holder.setVisibility(R.id.line_divider, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
      }
    };

    feeAdapter.setEmptyViewEnabled(true);
    feeAdapter.setEmptyView(findViewById(R.id.tv_empty_view));

    recyclerView.setAdapter(feeAdapter);
  }

  private void onCloseClick(View view) {
    finish();
  }

}
