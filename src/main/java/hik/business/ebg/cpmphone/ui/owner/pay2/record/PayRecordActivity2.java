/*
 * Lists payment records for a room, mixing year header rows with paid and unpaid orders, and opens
 * either the order detail or the payment screen on tap. `PayRecordModel` fetches the records and
 * toggles a refreshing flag. The activity observes that flag to drive the `SwipeRefreshLayout`,
 * and observes the result to fill a `SuperAdapter` through `transToOrderRecords`. Loading runs on
 * create, on pull-to-refresh, and when EventBus delivers one of three string events for paid,
 * cancelled or undone orders. The activity registers with EventBus in `observeData` and
 * unregisters in `onDestroy`, so each creation pairs one registration with one removal.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRecord;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes2;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import unnamed.PaymentSources;

/** 缴费记录 */
public class PayRecordActivity2 extends BaseActivity {

    /**
     * roomCode may be null; the model accepts a nullable code and passes it to the request as is.
     */
    public static void start(Context context, String roomCode) {
        Navigator.of(context, PayRecordActivity2.class)
                .withExtra(EXTRA_ROOM_CODE, roomCode)
                .start();
    }

    public static class PayRecordModel extends RxViewModel {
        private final MutableLiveData<ApiResponse2<PayRecordRes2>> recordsResult = new MutableLiveData<>();

        public void loadRecords(@Nullable String roomCode) {
            // Refreshing is set true before the request and cleared in onRecordsLoaded, whether
            // the request succeeds or fails.
            getRefreshing().setValue(true);
            PaymentSources.getInstance().getPaymentSourceV2().getPayRecords(roomCode)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onRecordsLoaded));
        }

        /**
         * Runs for every response that reaches the observer, so the spinner stops on both
         * outcomes.
         */
        private void onRecordsLoaded(ApiResponse2<PayRecordRes2> records) {
            getRefreshing().setValue(false);
            // A success with no data is replaced by a record object with two empty lists, so the
            // activity can call transToOrderRecords on it and show the "no fee record" text.
            if (records.isSuccess() && records.getData() == null) {
                PayRecordRes2 empty = new PayRecordRes2();
                empty.setOrderList(Collections.emptyList());
                empty.setRecordList(Collections.emptyList());
                records.setData(empty);
            }
            recordsResult.setValue(records);
        }
    }

    /**
     * Intent key shared by start and onCreate.
     */
    private static final String EXTRA_ROOM_CODE = "extra_room_code";
    private String roomCode;
    private PayRecordModel viewModel;
    private SuperAdapter<OrderRecord> adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_pay_record2);
        viewModel = new ViewModelProvider(this).get(PayRecordModel.class);
        TitleBar.fromActivity(PayRecordActivity2.this)
                .setCenterTitleRes(R.string.cpmphone_pay_record)
                .setLeftIconClickListener(this::onBackClick);

        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.tv_empty_view);
        adapter = createAdapter();
        // This TextView serves as the adapter's empty view; its text is set after each load in
        // onRecordsLoaded.
        adapter.setEmptyView(emptyView, true);
        adapter.setOnItemClickListener((view, position, data, viewType) ->
                PayRecordActivity2.this.onItemClick(view, position, data, viewType));
        adapter.bindRecyclerView(findViewById(R.id.recycler_view));
        // Pull-to-refresh reruns the same load with the roomCode stored from the intent.
        refreshLayout.setOnRefreshListener(PayRecordActivity2.this::loadRecords);

        roomCode = getIntent().getStringExtra(EXTRA_ROOM_CODE);
        // Observers and the EventBus registration are set up before the first load is requested.
        observeData();
        loadRecords();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(View view, int position, OrderRecord record, int viewType) {
        // Year header rows ignore taps; a paid order opens its detail by order code, an unpaid
        // order opens payment by order code, and any other record type does nothing.
        if (record.isYearIndex()) return;
        if (record instanceof PayRecordRes2.PaidOrder) { // 去缴费详情 (已缴费账单)
            PayRecordRes2.PaidOrder paid = (PayRecordRes2.PaidOrder) record;
            PayDetailActivity2.start(this, paid.getOrderCode());
        } else if (record instanceof PayRecordRes2.UnpaidOrder) { // 去支付 (去支付 未缴费账单)
            PayRecordRes2.UnpaidOrder unpaid = (PayRecordRes2.UnpaidOrder) record;
            PayActivity2.launchWithCode(this, unpaid.getOrderCode());
        }
    }

    private void observeData() {
        // Called once from onCreate; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        viewModel.getRefreshing().observe(this, refreshLayout::setRefreshing);
        viewModel.recordsResult.observe(this, this::onRecordsLoaded);
    }

    private void onRecordsLoaded(ApiResponse2<PayRecordRes2> records) {
        PayRecordRes2 data = records.getData();
        // Null data, as on a failed request, clears the list; the empty text then shows either the
        // no-record string on success or the server message on failure.
        adapter.setData(data == null ? null : data.transToOrderRecords());
        emptyView.setText(records.isSuccess() ?
                getString(R.string.cpmphone_no_fee_record) : records.getMsg());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 订阅缴费成功和取消订单成功事件，刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull String eventKey) {
        // Only these three keys trigger a reload, and all other string events are ignored.
        // ThreadMode.MAIN delivers on the main thread, where the model's LiveData setValue calls
        // are made.
        if ("cpmphone_pay_order_success".equals(eventKey)
                || "cpmphone_cancel_order_success".equals(eventKey)
                || "cpmphone_undo_order_success".equals(eventKey)) {
            loadRecords();
        }
    }

    private void loadRecords() {
        viewModel.loadRecords(roomCode);
    }

    private SuperAdapter<OrderRecord> createAdapter() {
        // These layout ids double as the adapter's view types.
        final int yearLayout = R.layout.cpmphone_recycler_year_index;
        final int feeLayout = R.layout.cpmphone_recycler_fee_record2;
        return new SuperAdapter<OrderRecord>(PayRecordActivity2.this) {

            @Override
            public int getDataItemViewType(int realPosition) {
                // Year index records get the year header layout, and all others get the fee record
                // layout.
                return getItem(realPosition).isYearIndex() ? yearLayout : feeLayout;
            }

            // the view type is the layout id itself
            @Override
            public int getItemLayoutId(int viewType) {
                return viewType;
            }

            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position,
                                    int viewType, @NonNull OrderRecord item) {
                if (viewType == yearLayout) {
                    // The header text is the record's year value followed by the character 年.
                    holder.setText(R.id.tv_year, item.getYearX() + "年");
                } else {
                    // The divider is hidden only on the last data item; with 5 items, position 4
                    // is invisible and the rest are visible.
                    holder.setVisibility(R.id.line_divider,
                            position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                    // Paid and unpaid orders share the title and subtitle binding; only unpaid
                    // orders show the status label, with text from CpmUtil.getOrderStatusText.
                    if (item instanceof PayRecordRes2.PaidOrder) {
                        PayRecordRes2.PaidOrder res = (PayRecordRes2.PaidOrder) item;
                        holder.setText(R.id.tv_subtitle, res.getDescribe());
                        holder.setText(R.id.tv_title, res.getName());
                        holder.setVisibility(R.id.tv_order_stat, View.GONE);
                    } else if (item instanceof PayRecordRes2.UnpaidOrder) {
                        PayRecordRes2.UnpaidOrder res = (PayRecordRes2.UnpaidOrder) item;
                        holder.setText(R.id.tv_subtitle, res.getDescribe());
                        holder.setText(R.id.tv_title, res.getName());
                        holder.setVisibility(R.id.tv_order_stat, View.VISIBLE)
                                .setText(R.id.tv_order_stat, CpmUtil.getOrderStatusText(res.getOrderStatus()));
                    }
                }
            }
        };
    }
}
