/*
 * Shows a room's bills grouped by year, lets the user tick years, totals their bill count and
 * amount, and turns the ticked years into a payment order. Picking a room (through the room
 * protocol's view or a room code passed as an argument) sets roomCode and calls reloadBills.
 * FeeModel then fetches pay records and the bill list and publishes the results in LiveData, which
 * the fragment observes from onCreate. The adapter owns the selectedItems list, and the fragment
 * changes that same list in place for select-all and clearing. A successful order reloads the
 * bills and opens PayActivity; a "cpmphone_refresh_fee_list" String on the default EventBus also
 * forces a reload.
 */
package hik.business.ebg.cpmphone.ui.owner.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.BillItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes;
import hik.business.ebg.cpmphone.entry.CPMPhoneRoomProtocal;
import hik.business.ebg.cpmphone.ui.base.LoadingContainer;
import hik.business.ebg.cpmphone.ui.owner.pay.billlist.BillListActivity;
import hik.business.ebg.cpmphone.ui.owner.pay.pay.PayActivity;
import hik.business.ebg.cpmphone.ui.owner.pay.record.PayRecordActivity;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.blankj.utilcode.util.CollectionUtils;
import unnamed.ApiResponse2;
import unnamed.HiAccountUtils;
import com.blankj.utilcode.util.StringUtils;
import unnamed.CpmUtil;
import unnamed.PaymentSources;
import unnamed.PaymentSource;
import unnamed.RoomYearReq;
import unnamed.OperationReporter;

/**
 * Implements the room protocol callback so the room item view it inflates can report the chosen
 * room through onRoomSelect.
 */
public class FeeFragment extends BaseFragment implements CPMPhoneRoomProtocal.Callback {

    /**
     * The room code is stored under "extra_room_code"; initView reads it back to preselect that
     * room.
     */
    public static FeeFragment newInstance(String roomCode) {
        Bundle args = new Bundle();
        args.putString("extra_room_code", roomCode);
        FeeFragment fragment = new FeeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RoomBillAdapter billAdapter;

    private LoadingContainer loadingContainer;

    private TextView countText;
    private TextView feeText;
    private CheckBox checkAll;
    private View bottomContainer;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set only in onRoomSelect, so it stays null until a room has been chosen, even when an
     * argument room code exists.
     */
    private String roomCode;
    private FeeModel viewModel;
    /**
     * While true, the next onRoomSelect call returns without loading and resets the flag, so
     * exactly one call is dropped.
     */
    private boolean ignoreNextRoomSelect = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast, so the hosting activity must implement LoadingContainer or
        // attaching throws ClassCastException.
        this.loadingContainer = (LoadingContainer) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so requests and LiveData values survive configuration changes
        // of the fragment.
        viewModel = new ViewModelProvider(this).get(FeeModel.class);

        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
        observeViewModel();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_fragment_fee;
    }

    @Override
    public void initView(View rootView) {
        // The right title text opens order records; hasOrdersLiveData later shows or hides it.
        loadingContainer.getTitleBar().setRightText("订单").setRightTextClickListener(v -> onPayRecordClick(v));

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bottomContainer = rootView.findViewById(R.id.cl_bottom_container);
        // Stays hidden until handleBills receives a successful, non-empty bill list.
        bottomContainer.setVisibility(View.GONE);
        //底部容器
        checkAll = rootView.findViewById(R.id.check_all);
        countText = rootView.findViewById(R.id.tv_count);
        feeText = rootView.findViewById(R.id.tv_fee);
        checkAll.setOnClickListener(v -> onCheckAllClick(v));
        View payButton = rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(v -> onPayClick(v));

        //列表内容
        View emptyView = rootView.findViewById(R.id.tv_empty_view);
        SwipeRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearItemDecoration(SizeUtils.dp2px(12), 0, 0, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        billAdapter = new RoomBillAdapter(requireContext());
        billAdapter.setNotifyOnChange(true);
        billAdapter.setEmptyView(emptyView);
        // The listener receives the adapter's own selectedItems list, not a copy, after every row
        // toggle.
        billAdapter.setOnSelectChangedListener(selectedItems -> onSelectionChanged(selectedItems));
        recyclerView.setAdapter(billAdapter);

        refreshLayout.setOnRefreshListener(() -> requestBills());
        // Primes the summary with the empty selection, giving a zero count and fee and an
        // unchecked select-all before any data arrives.
        onSelectionChanged(billAdapter.getSelectedItems());

        String roomCode = getArguments().getString("extra_room_code");
        // With a preset room, the flag is raised before the room view is set up, so the first
        // onRoomSelect that follows (from updateRoomItemView or from the explicit call below) is
        // the one swallowed.
        ignoreNextRoomSelect = !TextUtils.isEmpty(roomCode);

        FrameLayout flPlaceHolder = rootView.findViewById(R.id.fl_place_holder);
        // If no implementation is returned, no room view is added and nothing below loads bills.
        CPMPhoneRoomProtocal protocal = HiModuleManager.getInstance().getNewObjectWithInterface(CPMPhoneRoomProtocal.class);
        if (protocal != null) {
            flPlaceHolder.addView(protocal.getRoomItemView(requireContext(), this),
                    new FrameLayout.LayoutParams(-1, SizeUtils.dp2px(56)));
            if (!TextUtils.isEmpty(roomCode)) {
                protocal.updateRoomItemView(roomCode, null);
                onRoomSelect(roomCode, null);
            }
        }
    }

    //查看订单
    private void onPayRecordClick(View v) {
        // Passes the field roomCode, which is null if no room has been selected yet.
        Navigator.of(this, PayRecordActivity.class)
                .withExtra("extra_room_code", roomCode)
                .start();
    }

    //全选
    private void onCheckAllClick(View v) {
        toggleSelectAll();
    }

    //确认支付
    private void onPayClick(View v) {
        createOrder();
    }

    private void requestBills() {
        // Reached only from pull-to-refresh, which updateSummary disables while anything is
        // selected, so no selection needs clearing here.
        this.viewModel.loadBills(roomCode);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull final String type) {
        if ("cpmphone_refresh_fee_list".equals(type)) {
            reloadBills();
        }
    }

    private void reloadBills() {
        // The selection is cleared first so the summary resets and refresh is re-enabled before
        // new data replaces the rows; handleBills turns the spinner off again.
        clearSelection();
        refreshLayout.setRefreshing(true);
        viewModel.loadBills(roomCode);
    }

    @Override
    public void onRoomSelect(@Nullable String roomCode, @Nullable final String roomName) {
        if (ignoreNextRoomSelect) {
            ignoreNextRoomSelect = false;
            return;
        }

        this.roomCode = roomCode;
        // Any room change, including a null code, reloads; FeeModel answers a null or empty code
        // with a failure response instead of a request.
        reloadBills();
    }

    private void observeViewModel() {
        // Observers are bound to the fragment's lifecycle and deliver only while it is at least
        // started.
        viewModel.billsLiveData.observe(this, response -> handleBills(response));
        viewModel.orderLiveData.observe(this, res -> handleOrder(res));
        viewModel.hasOrdersLiveData.observe(this, flag -> setTitleBarRightVisible(flag));
        viewModel.loadingLiveData.observe(this, pair -> handleLoading(pair));
    }

    private void handleBills(ApiResponse2<List<BillItem>> response) {
        refreshLayout.setRefreshing(false);
        // Data is replaced even on failure, so a failed load can clear the list and show the empty
        // view.
        billAdapter.setData(response.getData());
        if (response.isSuccess()) {
            boolean isEmpty = billAdapter.getItemCount() == 0;
            checkAll.setEnabled(!isEmpty);
            bottomContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            // The old selection refers to items that are no longer shown, so it is emptied and the
            // summary recomputed.
            billAdapter.getSelectedItems().clear();
            onSelectionChanged(billAdapter.getSelectedItems());
        } else {
            checkAll.setEnabled(false);
            bottomContainer.setVisibility(View.GONE);
            showToast(response.getMsg());
        }
    }

    private void handleOrder(ApiResponse2<OrderRes> response) {
        hideWait();
        if (response.isSuccess()) {
            OrderRes order = response.getData();
            // Reloading clears the now-ordered selection and fetches the updated bills before
            // PayActivity opens.
            reloadBills();
            // The order is named with the room code before it is passed to PayActivity.
            order.setOrderName(roomCode);
            Navigator.of(this, PayActivity.class)
                    .withExtra("extra_room_code", roomCode)
                    .withExtra("extra_order_info", order)
                    .start();
        } else {
            showToast(response.getMsg());
        }
    }

    private void setTitleBarRightVisible(Boolean flag) {
        loadingContainer.getTitleBar().setRightTextVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void handleLoading(Pair<Boolean, String> res) {
        // first = true shows the wait HUD with second as its message; false hides it.
        Boolean flag = res.first;
        if (flag) {
            showWaitHUI(res.second);
        } else {
            hideWait();
        }
    }

    //----------------------------------------------------------------------------------------------
    //Selection
    //----------------------------------------------------------------------------------------------

    private void onSelectionChanged(@NonNull List<BillItem> billItems) {
        updateSummary(billItems);
        // Checked only when every row is selected; for example, 3 of 3 selected gives checked, 2
        // of 3 gives unchecked, and an empty list always gives unchecked.
        checkAll.setChecked(!billItems.isEmpty() && billItems.size() == billAdapter.getItemCount());
    }

    private void updateSummary(@NonNull List<BillItem> billItems) {
        // Pull-to-refresh works only with nothing selected, so a refresh cannot swap the rows out
        // from under a selection.
        refreshLayout.setEnabled(billItems.isEmpty());

        int count = 0;
        double fee = 0;
        for (BillItem item : billItems) {
            // Counts bills, not rows: two selected years with billNum 2 and 3 give count 5, and if
            // parsePrice returns 100.5 and 20 the fee shown is formatFee(120.5).
            count += item.getBillNum();
            fee += CpmUtil.parsePrice(item.getTotalAmount());
        }

        countText.setText(getString(R.string.cpmphone_fee_count, count));
        feeText.setText(CpmUtil.formatFee(fee));
    }

    private void toggleSelectAll() {
        if (billAdapter.getItemCount() == 0) {
            return;
        }

        List<BillItem> selectedItems = billAdapter.getSelectedItems();
        // The CheckBox has already toggled itself before its click listener runs, so isChecked
        // holds the new state the user asked for.
        if (checkAll.isChecked()) {
            //全选
            List<BillItem> allItems = billAdapter.getData();
            // Cleared before refilling so items that were already selected are not added twice.
            selectedItems.clear();
            for (BillItem item : allItems) {
                item.setSelect(true);
                selectedItems.add(item);
            }
        } else {
            //全不选
            for (BillItem item : selectedItems) {
                item.setSelect(false);
            }
            selectedItems.clear();
        }
        // Rebinds every row so each row's check box follows the updated item flags. updateSummary
        // is called directly, leaving select-all as the user set it.
        billAdapter.notifyDataSetChanged();
        updateSummary(selectedItems);
    }

    private void clearSelection() {
        // Nothing to clear on an empty list or an empty selection, which also avoids a needless
        // rebind.
        if (billAdapter.getItemCount() == 0) {
            return;
        }

        List<BillItem> selectedItems = billAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        for (BillItem item : selectedItems) {
            item.setSelect(false);
        }
        selectedItems.clear();

        billAdapter.notifyDataSetChanged();
        updateSummary(selectedItems);
        // updateSummary never touches select-all, so it is unchecked explicitly here.
        checkAll.setChecked(false);
    }

    private void createOrder() {
        RoomYearReq req = new RoomYearReq();
        req.setRoomCode(roomCode);
        req.setUserId(HiAccountUtils.getPersonId());

        List<BillItem> billItems = billAdapter.getSelectedItems();
        // A set removes duplicate years, so two selected items from the same year yield one year
        // entry; the list order follows the HashSet, not the rows.
        Set<Integer> yearSet = new HashSet<>();
        for (BillItem item : billItems) {
            yearSet.add(item.getYear());
        }

        // An empty selection yields an empty list, which FeeModel rejects with a "select year"
        // message instead of sending a request.
        req.setYearList(new ArrayList<>(yearSet));

        viewModel.createOrder(req);
    }

    /**
     * Keeps selection state in two places: each BillItem's select flag and the selectedItems list.
     * Both must change together, as the row click handler and the fragment's select-all and clear
     * methods do.
     */
    static final class RoomBillAdapter extends RecyclerAdapter {

        interface OnTotalSelectChangedListener {
            void onTotalSelectChange(@NonNull List<BillItem> selectedItems);
        }

        /**
         * Holds the same BillItem objects as the adapter data; remove relies on BillItem equality
         * to find the entry.
         */
        private List<BillItem> selectedItems = new ArrayList<>();
        private OnTotalSelectChangedListener selectListener;

        public RoomBillAdapter(Context context) {
            super(context);
        }

        public void setOnSelectChangedListener(OnTotalSelectChangedListener selectListener) {
            this.selectListener = selectListener;
        }

        public List<BillItem> getSelectedItems() {
            return selectedItems;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.cpmphone_recycler_fee;
        }

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull Object item) {
            bindItem(holder, position, viewType, (BillItem) item);
        }

        protected void bindItem(@NonNull RecyclerViewHolder holder,
                                int position, int viewType, @NonNull final BillItem item) {

            // Set again on every bind, so the handler always captures the item currently shown in
            // this holder.
            holder.itemView.setOnClickListener(v -> {
                //item是否选中处理
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select);
                item.setSelect(!item.isSelect());
                // The check box is updated directly rather than through a rebind of the row.
                checkBox.setChecked(item.isSelect());
                if (item.isSelect()) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                //回调选中结果
                if (selectListener != null) {
                    selectListener.onTotalSelectChange(selectedItems);
                }
            });
            holder.setChecked(R.id.cb_select, item.isSelect())
                    .setText(R.id.tv_year, mContext.getString(R.string.cpmphone_fee_year, item.getYear()))
                    .setText(R.id.tv_fee_description, mContext.getString(R.string.cpmphone_fee_description,
                            item.getBillNum(), item.getTotalAmount()))
                    .setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE)
                    .setOnClickListener(R.id.tv_view_detail, v -> openBillDetail(item, v));
        }

        private void openBillDetail(BillItem billItem, View v) {
            Navigator.of(mContext, BillListActivity.class)
                    .withExtra("extra_bill_item", billItem)
                    .start();
        }
    }

    /**
     * Wraps the payment source and exposes each result as LiveData. Validation failures are
     * published immediately as "-1" responses, so the fragment handles them along the same path as
     * server errors.
     */
    public static final class FeeModel extends RxViewModel {

        private final PaymentSource repository = PaymentSources.getInstance().getPaymentSource();
        private final MutableLiveData<Boolean> hasOrdersLiveData = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<List<BillItem>>> billsLiveData = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<OrderRes>> orderLiveData = new MutableLiveData<>();
        private final MutableLiveData<Pair<Boolean, String>> loadingLiveData = new MutableLiveData<>();

        public void loadBills(@Nullable String roomCode) {
            if (TextUtils.isEmpty(roomCode)) {
                // setValue runs synchronously and so must be called on the main thread; the
                // fragment calls loadBills from UI callbacks.
                billsLiveData.setValue(new ApiResponse2<List<BillItem>>("-1",
                        StringUtils.getString(R.string.cpmphone_node_id_null)));
                return;
            }

            //查询订单记录
            repository.getPayRecords(roomCode)
                    .compose(Transformers.applySchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.forResult(response -> onPayRecordLoaded(response)));

            repository.getBillList(roomCode)
                    .compose(Transformers.applySchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.forResultWithOption(false, billsLiveData::setValue));
        }

        private void onPayRecordLoaded(ApiResponse2<PayRecordRes> response) {
            PayRecordRes payRecordRes = response.getData();
            // The entry is shown only when at least one order exists; a null payload or an empty
            // list hides it.
            hasOrdersLiveData.setValue(payRecordRes != null && CollectionUtils.isNotEmpty(payRecordRes.getOrderList()));
        }

        public void createOrder(@NonNull RoomYearReq req) {
            // The room code is checked before the years, so a missing room is reported even when
            // no year is selected either.
            if (TextUtils.isEmpty(req.getRoomCode())) {
                orderLiveData.setValue(new ApiResponse2<OrderRes>("-1",
                        StringUtils.getString(R.string.cpmphone_node_id_null)));
                return;
            }

            if (CollectionUtils.isEmpty(req.getYearList())) {
                orderLiveData.setValue(new ApiResponse2<OrderRes>("-1",
                        StringUtils.getString(R.string.cpmphone_please_select_year)));
                return;
            }

            // Collects the fields for the operation report: the room id now, and the order code
            // later if the order succeeds.
            final Map<String, String> data = new HashMap<>();
            data.put("key_room_id", req.getRoomCode());
            // postValue queues the HUD update for the main thread, so it is applied later than the
            // setValue calls in this class.
            loadingLiveData.postValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_generate_order)));
            repository.generateOrder(req)
                    .compose(Transformers.applySchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.forResult(response -> handleOrderResponse(data, response)));
        }

        private void handleOrderResponse(Map<String, String> data, ApiResponse2<OrderRes> response) {
            // The HUD is hidden before the result is reported or published, whether or not the
            // order succeeded.
            loadingLiveData.postValue(Pair.create(false, ""));
            boolean success = response.isSuccess();
            OrderRes order = response.getData();
            if (success && order != null) {
                data.put("key_order_id", order.getOrderCode());
            }
            // The operation is reported on success and on failure alike, with the success flag and
            // whatever fields were collected.
            OperationReporter.trackOperation(4097, success, data);
            // The fragment's handleOrder then reloads the bills and opens payment, or shows the
            // error message.
            orderLiveData.setValue(response);
        }
    }
}
