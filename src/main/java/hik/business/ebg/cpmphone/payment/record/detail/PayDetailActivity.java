/*
 * Shows one order passed in as a parcelable OrderDto: code, amount, pay channel, status, pay time,
 * room, and a list of its bills. Every value is written once in onCreate; there is no presenter or
 * network call.
 */
package hik.business.ebg.cpmphone.payment.record.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.BillInfo;
import hik.business.ebg.cpmphone.bean.OrderDto;

import java.util.Locale;

import unnamed.PayStatusFormatter;
import unnamed.ViewBinder;

public class PayDetailActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebg_cpmphone_activity_pay_detail);
        TitleBar.with(this)
                .setTitle("缴费详情")
                .setOnBackClickListener(this::onBackClick);

        RecyclerView recyclerView = findViewById(R.id.recycler_fee);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final ViewBinder binder = ViewBinder.of(findViewById(android.R.id.content));

        // If the extra is missing, the header fields keep their layout text and the bill adapter
        // is built from null.
        OrderDto orderDto = getIntent().getParcelableExtra("extra_order_info");
        if (orderDto != null) {
            final int payType = orderDto.getPayType();
            binder.setText(R.id.tv_order_code, orderDto.getOrderCode());
            // The total amount is rendered through a format string resource.
            binder.setText(R.id.tv_order_amount, getString(R.string.ebg_cpmphone_fee_format,
                    orderDto.getTotalAmount()));
            // Only pay types 1 and 2 get a channel label; any other value leaves the channel text
            // as the layout has it.
            if (payType == 1) {
                binder.setText(R.id.tv_pay_channel, "支付宝");
            } else if (payType == 2) {
                binder.setText(R.id.tv_pay_channel, "微信支付");
            }
            binder.setText(R.id.tv_order_status, PayStatusFormatter.getStatusText(orderDto.getOrderStatus()));
            binder.setText(R.id.tv_pay_time, orderDto.getPayTime());
            binder.setText(R.id.tv_room_path, orderDto.getRoomName());
        }

        RecyclerAdapter<BillInfo> adapter = new RecyclerAdapter<BillInfo>(this,
                orderDto == null ? null : orderDto.getBillList()) {
            @Override
            public int getLayoutId(int viewType)
            {
                return R.layout.ebg_cpmphone_recycler_item_year_bill;
            }

            @Override
            protected void onBindData(@NonNull RecyclerViewHolder holder, int position, int viewType,
                    @NonNull BillInfo item)
            {
                // Puts the fee behind a ¥ sign using the default locale; a fee of 12.5 becomes
                // "¥12.5".
                String fee = String.format(Locale.getDefault(), "¥%s", item.getFee());
                holder.setText(R.id.tv_date, item.getDate()).setText(R.id.tv_fee_name, item.getFeeName())
                        .setText(R.id.tv_fee, fee);
                // As in the record list, the last bill row hides its divider.
                holder.setVisibility(R.id.line_divider, position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        // The empty view is enabled for an order with no bills, or for no order at all.
        adapter.setShowEmptyView(true);
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View view)
    {
        finish();
    }
}
