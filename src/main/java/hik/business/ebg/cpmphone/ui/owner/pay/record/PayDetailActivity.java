/*
 * Shows the details of one paid order, passed as a parcelable OrderRes under "extra_order_info",
 * which is how PayRecordActivity's detail click supplies it. The header fields are written into
 * the page's text views. The order's bill list fills a RecyclerView of year bill rows. If the
 * intent has no order, the header stays as laid out and the adapter is given null data.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.record;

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
import hik.business.ebg.cpmphone.data.bean.BillInfo;
import hik.business.ebg.cpmphone.data.bean.OrderRes;

import java.util.Locale;

import unnamed.CpmUtil;
import unnamed.ItemViewHolder;

/**
 * 缴费详情 页面
 */
public class PayDetailActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_pay_detail);

        TitleBar
                .fromActivity(this)
                .setCenterTitleRes(R.string.cpmphone_pay_detail)
                .setLeftIconClickListener(this::closePage);

        RecyclerView recyclerView = findViewById(R.id.recycler_fee);
        // The list does not take part in nested scrolling with its parent views.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The holder is built on the activity's content root, and the order fields below are set
        // by id through it.
        ItemViewHolder feeItemHolder = ItemViewHolder.fromView(findViewById(android.R.id.content));
        OrderRes order = getIntent().getParcelableExtra("extra_order_info");
        // 详情
        if (order != null) {
            int   payType = order.getPayType();
            feeItemHolder.setText(R.id.tv_order_code, order.getOrderCode());
            // The total amount is inserted into the cpmphone_fee_format string resource.
            feeItemHolder.setText(R.id.tv_order_amount, getString(R.string.cpmphone_fee_format, order.getTotalAmount()));
            // A payType of 1 shows Alipay and 2 shows WeChat Pay. Any other value leaves the
            // channel text as the layout set it.
            if (payType == 1) {
                feeItemHolder.setTextRes(R.id.tv_pay_channel, R.string.cpmphone_alipay);
            } else if (payType == 2) {
                feeItemHolder.setTextRes(R.id.tv_pay_channel, R.string.cpmphone_wechat_pay);
            }
            feeItemHolder.setText(R.id.tv_order_status, CpmUtil.getOrderStatusText(order.getOrderStatus()));
            feeItemHolder.setText(R.id.tv_pay_time, order.getPayTime());
            feeItemHolder.setText(R.id.tv_room_path, order.getRoomName());
        }
        // 年度账单
        RecyclerAdapter<BillInfo> adapter = new RecyclerAdapter<BillInfo>(this, order == null ? null : order.getBillList()) {
            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int itemViewType, @NonNull BillInfo item) {
                bindFeeItem(holder, position, itemViewType, item);
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.cpmphone_recycler_year_bill;
            }

            protected void bindFeeItem(@NonNull RecyclerViewHolder holder, int position, int itemViewType, @NonNull BillInfo item) {
                // Each amount gets a yuan sign prefix, so an amount of 12.5 shows as ¥12.5.
                // String.format is given the default locale.
                String feeAmount = String.format(Locale.getDefault(), "¥%s", item.getAmount());
                holder.setText(R.id.tv_date, item.getPeriod())
                        .setText(R.id.tv_fee_name, item.getName())
                        .setText(R.id.tv_fee, feeAmount);
                // The divider is hidden under the last row. With three bills, position 2 equals 3
                // - 1 and gets INVISIBLE, which keeps the row height unchanged.
                holder.setVisibility(R.id.line_divider, position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        adapter.setNotifyOnChange(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This is the title bar's left-icon listener. The clicked view is unused and the page just
     * finishes.
     */
    private void closePage(View ignore) {
        finish();
    }

}
