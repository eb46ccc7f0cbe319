/*
 * Lists a room's payment records and opens the payment or detail screen for a tapped row. The room
 * code comes from the launching intent and goes both to PayRecordPresenter for loading and to the
 * adapter for building navigation extras. Loading starts in onCreate, on a swipe refresh, and
 * whenever a String event arrives on the event bus; the presenter answers through showRecords or
 * showError, and both stop the refresh spinner. Registration with the event bus in onCreate is
 * paired with unregistration in onDestroy.
 */
package hik.business.ebg.cpmphone.payment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.OrderDto;
import hik.business.ebg.cpmphone.payment.pay.PayActivity;
import hik.business.ebg.cpmphone.payment.record.detail.PayDetailActivity;


import org.greenrobot.eventbus.ThreadMode;

import unnamed.RecordItem;
import unnamed.PayRecordResult;
import unnamed.PayStatusFormatter;
import unnamed.EventBusManager;
import unnamed.EventSubscribe;
import unnamed.ActivityNavigator;

public class PayRecordActivity
        extends MvpBaseActivity<PayRecordContract.PayRecordView, PayRecordPresenter>
        implements PayRecordContract.PayRecordView {
    /**
     * Read once from the intent; if it is null, the presenter reports an error instead of loading.
     */
    private String roomCode;
    private SwipeRefreshLayout refreshLayout;
    private RecordAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_cpmphone_activity_pay_record);
        TitleBar.with(this)
                .setTitle("订单")
                .setOnBackClickListener(this::onBackClick);

        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is enabled for the case where the list has no rows.
        adapter = new RecordAdapter(this);
        adapter.setShowEmptyView(true);
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        roomCode = getIntent().getStringExtra("extra_room_code");
        // Must be set before any row is clicked, because openPay forwards it to the payment
        // screen.
        adapter.setRoomCode(roomCode);

        EventBusManager.getInstance().register(this);
        loadRecords();
    }

    private void onBackClick(View view)
    {
        finish();
    }

    /**
     * A swipe gesture already shows the spinner, so only the request is made here.
     */
    private void onRefresh()
    {
        presenter.loadRecords(roomCode);
    }

    @Override
    public void onDestroy()
    {
        // Unregistered before the base teardown so a late event cannot trigger a reload on a
        // destroyed screen.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Any String posted to the bus reloads the list; its value is not read.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull String order) {
        loadRecords();
    }

    private void loadRecords()
    {
        // The spinner is turned on by hand because these loads are not started by a swipe.
        refreshLayout.setRefreshing(true);
        presenter.loadRecords(roomCode);
    }

    @Override
    public void showRecords(@NonNull PayRecordResult recordResult)
    {
        refreshLayout.setRefreshing(false);
        adapter.setData(recordResult.getRecordList());
    }

    @Override
    public void showError(@NonNull String message)
    {
        refreshLayout.setRefreshing(false);
        // The list is cleared with null so stale rows are not left under the error toast.
        adapter.setData(null);
        showToast(message);
    }

    /**
     * Holds two row kinds, year headers and fee rows, and the fee rows are either an OrderItem or
     * an OrderDto.
     */
    static final class RecordAdapter extends RecyclerAdapter<RecordItem>
    {
        private static final int yearLayout = R.layout.ebg_cpmphone_recycler_year_index;
        private static final int itemLayout = R.layout.ebg_cpmphone_recycler_item_fee_record;

        private String roomCode;

        public RecordAdapter(Context context) {
            super(context);
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        // View types are the layout ids themselves
        @Override
        public int getLayoutId(int viewType)
        {
            return viewType;
        }

        @Override
        public int getItemViewType(int position)
        {
            RecordItem item = getItem(position);
            return item.isYearIndex() ? yearLayout : itemLayout;
        }

        @Override
        protected void onBindData(@NonNull RecyclerViewHolder holder, final int position, int viewType,
                         @NonNull final RecordItem item)
        {
            // Year headers show only the year followed by 年, get no click handler, and return
            // before the fee-row binding.
            if (viewType == yearLayout) {
                holder.setText(R.id.tv_year, item.getYear() + "年");
                return;
            }

            // The fee count and amount fill the two arguments of a format string resource.
            String count = context.getString(R.string.ebg_cpmphone_count_amount_format, item.getFeeCount(),
                    item.getAmount());
            // The divider is hidden on the row at position data.size() - 1, so the list doesn't
            // end with a line.
            holder.setText(R.id.tv_room_path, item.getRoomPath())
                    .setText(R.id.tv_fee_count_amount, count)
                    .setVisibility(R.id.line_divider, position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            // OrderItem rows show their status text and open the payment screen; OrderDto rows
            // hide the status and open the detail screen.
            if (item instanceof PayRecordResult.OrderItem) {
                holder.setVisibility(R.id.tv_order_stat, View.VISIBLE)
                        .setText(R.id.tv_order_stat,
                                PayStatusFormatter.getStatusText(((PayRecordResult.OrderItem) item).getOrderStatus()));
                holder.itemView.setOnClickListener((v)-> openPay(item, v));
            } else if (item instanceof OrderDto) {
                holder.setVisibility(R.id.tv_order_stat, View.GONE);
                holder.itemView.setOnClickListener((v)-> openPayDetail(item, v));
            }
        }

        private void openPay(RecordItem item, View v)
        {
            // The cast holds because this listener is attached only to OrderItem rows.
            PayRecordResult.OrderItem orderItem = (PayRecordResult.OrderItem) item;
            ActivityNavigator.to(context, PayActivity.class)
                    .put("extra_room_code", roomCode)
                    .put("extra_order_code", orderItem.getOrderCode())
                    .start();
        }

        private void openPayDetail(RecordItem item, View v)
        {
            // The whole OrderDto is sent as the extra_order_info extra, which PayDetailActivity
            // reads back with getParcelableExtra.
            OrderDto orderDto = (OrderDto) item;
            ActivityNavigator.to(context, PayDetailActivity.class)
                    .put("extra_order_info", orderDto)
                    .start();
        }
    }
}
