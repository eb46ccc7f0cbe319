/*
 * Lists a room's payment records, both unpaid orders and paid ones under year rows, for the room
 * code passed as "extra_room_code". PayRecordModel fetches the records and publishes each
 * ApiResponse2 on a LiveData that the activity observes. showRecords then stops the refresh
 * spinner and feeds the converted records to PayRecordAdapter. A reload runs at start, on
 * pull-to-refresh, and when the EventBus string "cpmphone_refresh_fee_list" arrives. Tapping an
 * unpaid order opens PayActivity, and tapping a paid one opens PayDetailActivity with the order
 * attached.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRecord;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes;
import hik.business.ebg.cpmphone.ui.owner.pay.pay.PayActivity;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import unnamed.PaymentSource;
import unnamed.PaymentSources;
import com.blankj.utilcode.util.StringUtils;

/**
 * 缴费记录 列表 页面
 */
public class PayRecordActivity extends BaseActivity {

    /**
     * The model is obtained from ViewModelProvider, so it survives configuration changes. Even so,
     * onCreate still starts a fresh fetch each time it runs.
     */
    private PayRecordModel model;
    private SwipeRefreshLayout refreshLayout;
    private PayRecordAdapter adapter;
    /**
     * The room code is read from the intent and may be null. fetchRecords turns a null code into
     * an error response instead of sending a request.
     */
    private String roomCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_pay_record);
        model = new ViewModelProvider(this).get(PayRecordModel.class);

        TitleBar
                .fromActivity(this)
                .setCenterTitle("订单")
                .setLeftIconClickListener(this::onBackClick);

        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayRecordAdapter(this);
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        list.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::loadRecords); // 下拉刷新

        // 0. 接收到 房间信息
        roomCode = getIntent().getStringExtra("extra_room_code");
        // The adapter needs the room code before any row is tapped, because openPayPage forwards
        // it to PayActivity.
        adapter.setRoomCode(roomCode);

        // Observing is set up before the first load. The EventBus registration made inside is
        // undone in onDestroy.
        observeModel();

        // 1. 获取列表数据
        loadRecords();
    }

    private void onBackClick(View ignore) {
        finish();
    }

    private void observeModel() {
        EventBus.getDefault().register(this);
        // The LiveData is observed with this activity as lifecycle owner, so updates stop once the
        // activity is destroyed.
        model.getResultLiveData().observe(this, this::showRecords);
    }

    private void showRecords(ApiResponse2<PayRecordRes> response) {
        // The spinner is stopped for success and failure alike. On failure the list is still set
        // from whatever data came back, null included, and the message is shown as a toast.
        refreshLayout.setRefreshing(false);
        PayRecordRes records = response.getData();
        adapter.setData(records == null ? null : records.transToOrderRecords());
        if (!response.isSuccess()) {
            showToast(response.getMsg());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到刷新事件后，刷新支付记录
     */
    @SuppressWarnings("unused") // keep it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull String msg) {
        // Only this exact string triggers a reload; any other String posted on the bus is ignored.
        // ThreadMode.MAIN runs the handler on the main thread, where loadRecords updates the
        // refresh view.
        if ("cpmphone_refresh_fee_list".equals(msg)) {
            loadRecords();
        }
    }

    private void loadRecords() {
        // When the pull gesture starts the load, the spinner is already showing. It is therefore
        // switched on only for loads started in code.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        model.fetchRecords(roomCode);
    }

    // 业务逻辑 封装
    public static class PayRecordModel extends RxViewModel {
        private final PaymentSource apiSource = PaymentSources.getInstance().getPaymentSource();
        private final MutableLiveData<ApiResponse2<PayRecordRes>> resultLiveData = new MutableLiveData<>();

        public MutableLiveData<ApiResponse2<PayRecordRes>> getResultLiveData() {
            return resultLiveData;
        }

        public void fetchRecords(@Nullable String roomCode) {
            // A null room code produces a local failure response with code "-1" and a
            // string-resource message. The source is never called in that case.
            if (roomCode == null) {
                resultLiveData.setValue(new ApiResponse2<>("-1", StringUtils.getString(R.string.cpmphone_node_id_null)));
                return;
            }
            apiSource
                    .getPayRecords(roomCode)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::postResult));
        }

        private void postResult(ApiResponse2<PayRecordRes> response) {
            // A successful reply with no data is given empty order and record lists, so the
            // activity never receives a successful response with null data. Failed replies are
            // passed on unchanged.
            if (response.isSuccess() && response.getData() == null) { // 成功但没有 data 时，填充空列表
                PayRecordRes fakeResponseData = new PayRecordRes();
                fakeResponseData.setOrderList(Collections.emptyList());
                fakeResponseData.setRecordList(Collections.emptyList());
                response.setData(fakeResponseData);
            }
            resultLiveData.setValue(response);
        }
    }

    // 缴费记录 列表 适配器
    static final class PayRecordAdapter extends RecyclerAdapter<OrderRecord> {

        /**
         * The layout ids double as view types. getItemViewType returns one of these two ids, and
         * getLayoutRes returns the view type unchanged.
         */
        private static final int yearIndexLayout = R.layout.cpmphone_recycler_year_index;
        private static final int feeRecordLayout = R.layout.cpmphone_recycler_fee_record;

        private String roomCode;

        public PayRecordAdapter(Context context) {
            super(context);
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isYearIndex() ? yearIndexLayout : feeRecordLayout;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return viewType;
        }

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder,
                                   int position,
                                   int itemViewType,
                                   @NonNull OrderRecord item) {
            bindRecord(holder, position, itemViewType, item);
        }

        protected void bindRecord(@NonNull RecyclerViewHolder holder,
                                  int position,
                                  int itemViewType,
                                  @NonNull OrderRecord item) {
            if (itemViewType == yearIndexLayout) {
                // Year rows show only yearX followed by 年.
                holder.setText(R.id.tv_year, item.getYearX() + "年");
            } else {
                holder.setText(R.id.tv_fee_count_amount, CpmUtil.getRecordAmountText(item));
                // As on the detail page, the divider is hidden only under the last row of the
                // whole list.
                holder.setVisibility(R.id.line_divider, position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                // UnPaidOrder is tested first. Unpaid rows show their order status and open the
                // pay page. OrderRes rows hide the status view and open the detail page. Records
                // of neither type get only the amount and the divider.
                if (item instanceof PayRecordRes.UnPaidOrder) { // 继续支付
                    PayRecordRes.UnPaidOrder un = (PayRecordRes.UnPaidOrder) item;
                    holder.setText(R.id.tv_room_path, un.getRoomName());
                    holder
                            .setVisibility(R.id.tv_order_stat, View.VISIBLE)
                            .setText(R.id.tv_order_stat, CpmUtil.getOrderStatusText(un.getOrderStatus()));
                    holder.itemView.setOnClickListener(v -> openPayPage(un, v));
                } else if (item instanceof OrderRes) { // 明细
                    OrderRes paid = (OrderRes) item;
                    holder.setText(R.id.tv_room_path, paid.getRoomName());
                    holder.setVisibility(R.id.tv_order_stat, View.GONE);
                    holder.itemView.setOnClickListener(v -> openDetailPage(paid, v));
                }
            }
        }

        /**
         * Passes the adapter's room code and the unpaid order's code to PayActivity. The clicked
         * view is not used.
         */
        private void openPayPage(PayRecordRes.UnPaidOrder un, View ignore) {
            Navigator.of(mContext, PayActivity.class)
                    .withExtra("extra_room_code", roomCode)
                    .withExtra("extra_order_code", un.getOrderCode())
                    .start();
        }

        /**
         * The whole OrderRes is passed as a parcel under "extra_order_info", the key
         * PayDetailActivity reads.
         */
        private void openDetailPage(OrderRes paid, View ignore) {
            Navigator.of(mContext, PayDetailActivity.class)
                    .withExtra("extra_order_info", paid)
                    .start();
        }
    }

}
