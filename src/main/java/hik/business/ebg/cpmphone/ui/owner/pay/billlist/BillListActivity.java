/*
 * Shows a read-only list of bill entries that arrive with the launching intent under
 * "extra_bill_item". Each BillInfo in that item's list is bound into one row showing its period,
 * name and amount. Pull-to-refresh is switched off, and the back icon in the title bar closes the
 * screen.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.billlist;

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
import hik.business.ebg.cpmphone.data.bean.BillInfo;
import hik.business.ebg.cpmphone.data.bean.BillItem;

public class BillListActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpmphone_activity_bill_list);
        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.cpmphone_bill_item_detail)
                .setLeftIconClickListener(this::onBackClicked);

        SwipeRefreshLayout srl = findViewById(R.id.refresh_layout);
        // The rows are read once from the intent and nothing reloads them, so the refresh gesture
        // is disabled.
        srl.setEnabled(false);
        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A missing extra gives null here, and a null list is then passed to the adapter.
        BillItem billItem = getIntent().getParcelableExtra("extra_bill_item");
        RecyclerAdapter<BillInfo> adapter = new RecyclerAdapter<BillInfo>(this,
                billItem == null ? null : billItem.getBillItemList()) {
            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.cpmphone_recycler_year_bill;
            }

            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position,
                                       int viewType, @NonNull BillInfo item) {
                bindBillInfo(holder, position, viewType, item);
            }

            protected void bindBillInfo(@NonNull RecyclerViewHolder holder, int position,
                                        int viewType, @NonNull BillInfo item) {
                // Formats the amount with the fee format string, then removes every "元" from the
                // result, so only the number and any other text in the format remain.
                String fee = BillListActivity.this.getString(R.string.cpmphone_fee_format, item.getAmount())
                        .replace("元", "");
                holder.setText(R.id.tv_date, item.getPeriod())
                        .setText(R.id.tv_fee_name, item.getName()).setText(R.id.tv_fee, fee);
                // Hides the divider under the last row only. With 3 items, positions 0 and 1 show
                // it and position 2 does not.
                holder.setVisibility(R.id.line_divider, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handler for the title bar's left icon; it finishes the activity.
     */
    private void onBackClicked(View v) {
        finish();
    }

}
