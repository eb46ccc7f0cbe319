/*
 * Shows the bill detail for one fee item of a room. The screen has a header with the fee name,
 * room path and amount, and a two-page ViewPager: page 0 holds unpaid bill packages and page 1
 * holds paid ones. A RadioGroup and the pager keep each other on the same page. The activity and
 * both fragments share one FeeDetailModel scoped to the activity, so the fee item, both bill
 * lists, the unpaid page's selection and the order result all pass through its LiveData fields. On
 * the unpaid page the user ticks packages and pays; after the order succeeds, an EventBus string
 * posted by the fragment makes the activity finish itself.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import hik.business.bbg.hipublic.base.fragment.BaseFragmentAdapter;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.data.Selectable;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.FeeItem;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.Room;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeFragment;
import hik.business.ebg.cpmphone.ui.owner.pay2.item.FeeItemActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;
import hik.business.ebg.cpmphone.ui.owner.pay2.record.PayRecordActivity2;
import hik.business.ebg.cpmphone.views.FeeItemView;
import hik.business.ebg.cpmphone.views.OrderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.ItemViewHolder;
import unnamed.OperationReporter;
import unnamed.PaymentSources;
import com.blankj.utilcode.util.StringUtils;
import unnamed.RoomBillReq;
import unnamed.SelectionPair;

/**
 * 业主端缴费详情
 */
public class FeeDetailActivity extends BaseFeeActivity {

    /**
     * Opens the screen with the fee item under "extra_fee", which onCreate reads back, and the
     * room under "extra_room_info".
     */
    public static void start(Context context, FeeItem feeItem, Room roomInfo) {
        Navigator.of(context, FeeDetailActivity.class)
                .withExtra("extra_fee", feeItem)
                .withExtra("extra_room_info", roomInfo)
                .start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_fee_detail);
        // Scoped to this activity; each fragment asks requireActivity() for FeeDetailModel and so
        // gets this same instance and its shared LiveData.
        FeeDetailModel model = new ViewModelProvider(this).get(FeeDetailModel.class);
        // 初始化导航栏
        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.cpmphone_bill_detail)
                .setLeftIconClickListener(this::onBackClick);
        ItemViewHolder viewHolder = ItemViewHolder.of(findViewById(R.id.order_info));
        RadioGroup radioGroup = findViewById(R.id.group);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The header amount and name are re-bound whenever feeItem changes, whether the value
        // comes straight from the intent or from loadFeeItem.
        model.feeItem.observe(this, feeItem -> bindFeeInfo(viewHolder, feeItem));
        // 费用数据
        String feeId = null;
        // Without this extra, feeId stays null, the header is left unbound, and both pages are
        // created with a null id.
        FeeItem feeItem = getIntent().getParcelableExtra("extra_fee");
        if (feeItem != null) {
            feeId = feeItem.getFeeId();
            viewHolder.setText(R.id.tv_fee_name, feeItem.getFeeName());
            viewHolder.setText(R.id.tv_room_path, prettyRoomPath());
            // An item passed without a fee amount is fetched again by fee id and room code;
            // otherwise it is shown as is and no request is made.
            if (TextUtils.isEmpty(feeItem.getFee())) {
                model.loadFeeItem(feeId, getRoomCode());
            } else {
                model.feeItem.setValue(feeItem);
            }
        }
        // 支持多页面切换
        List<Fragment> pages = Arrays.asList(
                FeeDetailFragment.newInstance(0, feeId),
                FeeDetailFragment.newInstance(1, feeId)
        );
        // The page order matters: index 0 must be the unpaid page and index 1 the paid page,
        // matching switchPage and onPageSelected.
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // Checking a tab moves the pager, and a swipe checks the matching tab, so the two controls
        // stay in step in either direction.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> switchPage(viewPager, group, checkedId));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioGroup.check(position == 0 ? R.id.tab_unpaid : R.id.tab_paid);
            }
        });
        // Needed so onBusEvent can close the screen once an order is generated; this is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A null item is not skipped: null values are handed to the CpmUtil formatters, so the header
     * is still rewritten.
     */
    private static void bindFeeInfo(ItemViewHolder viewHolder, FeeItem feeItem) {
        viewHolder.setText(R.id.tv_fee, CpmUtil.formatPriceString(feeItem == null ? null : feeItem.getFee()));
        viewHolder.setText(R.id.tv_fee_name, CpmUtil.orDash(feeItem == null ? null : feeItem.getFeeName()));
    }

    /**
     * Any checked id other than tab_unpaid selects page 1.
     */
    private static void switchPage(ViewPager viewPager, RadioGroup radioGroup, int checkedId) {
        viewPager.setCurrentItem(checkedId == R.id.tab_unpaid ? 0 : 1);
    }

    /**
     * Shared state for the activity and both pages. Refreshing and error LiveData come from
     * RxViewModel through getRefreshing and getError.
     */
    public static final class FeeDetailModel extends RxViewModel {
        private final MutableLiveData<FeeItem> feeItem = new MutableLiveData<>();
        private final MutableLiveData<SelectionPair<RoomBillPackage>> selectedPackages = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<List<RoomBillPackage>>> paidBills = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<List<RoomBillPackage>>> unpaidBills = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<OrderRes2>> orderResult = new MutableLiveData<>();

        public void loadFeeItem(String feeId, String roomCode) {
            PaymentSources.getInstance().getPaymentSourceV2()
                    .getPropertyBillById(roomCode, feeId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::onFeeItemLoaded));
        }

        /**
         * Stores only the data part of the response, so the header observer in onCreate runs with
         * whatever getData returns.
         */
        private void onFeeItemLoaded(ApiResponse2<FeeItem> response) {
            feeItem.setValue(response.getData());
        }

        /**
         * checkState 1 requests paid packages and 0 requests unpaid ones; the same value later
         * picks which LiveData receives the response.
         */
        public void loadPaidBills(String feeId, String roomCode) {
            loadRoomBills(1, feeId, roomCode);
        }

        public void loadUnpaidBills(String feeId, String roomCode) {
            loadRoomBills(0, feeId, roomCode);
        }

        private void loadRoomBills(int checkState, String feeId, String roomCode) {
            // Set to true before the request; onRoomBillsLoaded sets it back to false when the
            // response arrives.
            getRefreshing().setValue(true);
            PaymentSources.getInstance().getPaymentSourceV2()
                    .getRoomBillPackages(checkState, feeId, roomCode)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> onRoomBillsLoaded(checkState, response)));
        }

        /**
         * The whole response, failures included, is stored so that onBillsChanged can tell an
         * empty success from an error and show its message.
         */
        private void onRoomBillsLoaded(int checkState, ApiResponse2<List<RoomBillPackage>> response) {
            getRefreshing().setValue(false);
            if (checkState == 1) {
                paidBills.setValue(response);
            } else {
                unpaidBills.setValue(response);
            }
        }

        /**
         * 生成订单
         */
        public void generateOrder2(@NonNull RoomBillReq req) {
            // Invalid requests never reach the server; a failure response is posted to orderResult
            // instead. For example, with no package ticked the unpaid page toasts the "please
            // select" text through onOrderResult.
            if (TextUtils.isEmpty(req.getRoomCode())) {
                orderResult.setValue(ApiResults.failure(StringUtils.getString(R.string.cpmphone_node_id_null)));
                return;
            }
            if (CollectionUtils.isEmpty(req.getRoomBillPackageUuidList())) {
                orderResult.setValue(ApiResults.failure(StringUtils.getString(R.string.cpmphone_please_select_year)));
                return;
            }
            // Built here and carried through to onOrderGenerated, so the report holds the room id
            // and, only on success with data, the order code.
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("key_room_id", req.getRoomCode());
            // The error LiveData is set to (true, generate-order text) while the request runs;
            // onOrderGenerated resets it to (false, null).
            getError().setValue(Pair.create(true, StringUtils.getString(R.string.cpmphone_generate_order)));
            PaymentSources.getInstance().getPaymentSourceV2()
                    .generateOrder(req)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(response -> onOrderGenerated(eventParams, response)));
        }

        private void onOrderGenerated(Map<String, String> eventParams, ApiResponse2<OrderRes2> response) {
            getError().setValue(Pair.create(false, null));
            boolean success = response.isSuccess();
            OrderRes2 orderRes = response.getData();
            if (success && orderRes != null) {
                eventParams.put("key_order_id", orderRes.getOrderCode());
            }
            // Reports on every completed response, with the success flag and the collected params.
            OperationReporter.trackOperation(4097, success, eventParams);
            orderResult.setValue(response);
        }
    }

    /**
     * A page of bill packages. The default type shows unpaid bills with checkboxes and an order
     * bar; the other type shows paid bills read-only.
     */
    public static final class FeeDetailFragment extends BaseFeeFragment<RoomBillPackage> {

        /**
         * Holds the same package objects as the adapter data, in the order they were ticked; each
         * package's isSelect flag is kept in step with this list.
         */
        private final List<RoomBillPackage> selectedList = new ArrayList<>();
        private FeeDetailModel model;
        private OrderView orderView;

        public static FeeDetailFragment newInstance(int type, String feeId) {
            Bundle args = new Bundle();
            args.putInt("arg_type", type);
            args.putString("arg_id", feeId);
            FeeDetailFragment fragment = new FeeDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            model = new ViewModelProvider(requireActivity()).get(FeeDetailModel.class);
            model.observeEmptyView(this, this);
            model.bindFragment(this);
            // The paid page observes only paidBills. Only the default page also watches selection
            // and order results, so a generated order opens payment only once.
            MutableLiveData<ApiResponse2<List<RoomBillPackage>>> liveData = model.paidBills;
            if (isDefaultType()) {
                // 默认显示未缴账单
                liveData = model.unpaidBills;
                model.selectedPackages.observe(this, this::onSelectionChanged);
                model.orderResult.observe(this, this::onOrderResult);
            }
            liveData.observe(this, this::onBillsChanged);
        }

        private void onOrderResult(ApiResponse2<OrderRes2> response) {
            if (response.isSuccess()) {
                PayActivity2.launchWithOrder(requireContext(), response.getData());
                // The activity's onBusEvent receives this string and finishes the detail screen.
                EventBus.getDefault().post("cpmphone_generate_order_success");
            } else {
                showToast(response.getMsg());
            }
        }

        private void onBillsChanged(ApiResponse2<List<RoomBillPackage>> response) {
            BaseFeeAdapter<RoomBillPackage> adapter = requireAdapter();
            // Filled from the response even when it failed; emptiness is read back from the
            // adapter afterwards.
            adapter.setData(response.getData());
            boolean isEmpty = adapter.getData().isEmpty();
            // orderView exists only on the default page and stays null on the paid page.
            if (orderView != null) {
                orderView.setEnableCheckAll(!isEmpty);
                orderView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            EmptyView emptyView = getEmptyView();
            if (!isEmpty) {
                emptyView.hide();
            } else {
                // There are three empty states. A successful default page offers a view-records
                // action, a successful paid page shows a plain empty view, and a failure shows the
                // server message.
                if (response.isSuccess()) {
                    if (isDefaultType()) {
                        emptyView.setRetryText(R.string.cpmphone_view_records);
                        emptyView.setRetryAction(this::onViewRecordsClick);
                        emptyView.showMessage(R.string.cpmphone_no_fee_view_record, true);
                    } else {
                        emptyView.showEmpty();
                    }
                } else {
                    emptyView.showError(response.getMsg());
                }
            }
        }

        private void onViewRecordsClick(View view) {
            PayRecordActivity2.start(requireContext(), getRoomCode());
        }

        @Override
        public void initView(View contentView) {
            super.initView(contentView);
            if (isDefaultType()) {
                // The order bar is built only for the default page and stays hidden until
                // onBillsChanged finds bills.
                orderView = (OrderView) inflateLayout(R.layout.cpmphone_include_order_view);
                orderView.setOnCheckAllClickListener(this::onCheckAllClick);
                orderView.setPayClickListener(this::onPayClick);
                orderView.setVisibility(View.GONE);
            }
        }

        private void onCheckAllClick(View view) {
            // Reads the bar's check-all state after the click and applies it to every row.
            checkAll(orderView.isCheckedAll());
        }

        private void onPayClick(View view) {
            createOrder(getRoomCode());
        }

        @Override
        protected void bindItemView(@NonNull FeeItemView view, int position, @NonNull RoomBillPackage billPackage) {
            // Unpaid rows show a checkbox restored from the package's isSelect flag and its
            // payable price; paid rows show a fixed green "paid" label instead.
            if (isDefaultType()) {
                view.setCheckClickAction(checked -> onItemChecked(billPackage, checked));
                view.setSelectVisible(true);
                view.setChecked(billPackage.isSelect());
                view.setRightDesc(CpmUtil.formatPriceString(billPackage.getNeedPayPrice()));
            } else {
                view.setSelectVisible(false);
                view.setRightDesc(getString(R.string.cpmphone_paid));
                view.setRightDescColor(Color.parseColor("#FF5EB700"));
                view.setRightDescSize(14.0F);
            }
            view.setRightDescArrowVisible(true);
            // The divider is hidden on the last row; with three rows, positions 0 and 1 get a line
            // and position 2 does not.
            view.setLineVisible(position < requireAdapter().getData().size() - 1);
            view.setTitle(CpmUtil.getFeeTypeName(billPackage.getUsageType(), billPackage.getFeeName()));
            view.setSubtitle(billPackage.getPeriod());
        }

        private void onItemChecked(RoomBillPackage billPackage, Boolean checked) {
            billPackage.setSelect(checked);
            if (checked) {
                selectedList.add(billPackage);
            } else {
                selectedList.remove(billPackage);
            }
            // Posted without the check-all flag, so onSelectionChanged recomputes the bar's
            // check-all box. For example, 3 of 3 ticked turns it on; unticking one leaves 2 of 3
            // and turns it off.
            model.selectedPackages.setValue(SelectionPair.of(requireAdapter().getData(), selectedList));
        }

        @Override
        public SuperAdapter.OnItemClickListener<RoomBillPackage> createItemClickListener() {
            return this::onItemClick;
        }

        private void onItemClick(View view, int position, RoomBillPackage billPackage, int viewType) {
            FeeItemActivity.start(requireContext(), billPackage, getRoom());
        }

        @Override
        public void loadData(boolean forceLoad) {
            if (isDefaultType()) {
                // On the default page, any previous selection is cleared before reloading, so
                // ticks from the old list are not carried into the new one.
                createAdapter();
                model.loadUnpaidBills(getArgId(), getRoomCode());
            } else {
                model.loadPaidBills(getArgId(), getRoomCode());
            }
        }

        /**
         * 生成订单
         */
        private void createOrder(String roomCode) {
            RoomBillReq req = new RoomBillReq();
            req.setRoomCode(roomCode);
            req.setUserId(HiAccountUtils.getPersonId());
            //从Model 中获取已勾选的账单包
            SelectionPair<RoomBillPackage> selectionPair = model.selectedPackages.getValue();
            if (selectionPair != null) {
                List<RoomBillPackage> billPackages = selectionPair.second;
                List<String> packageUuidList = new ArrayList<>();
                for (RoomBillPackage roomBillPackage : billPackages) {
                    packageUuidList.add(roomBillPackage.getRoomBillPackageUuid());
                }
                req.setRoomBillPackageUuidList(packageUuidList);
            }
            model.generateOrder2(req);
        }

        /**
         * 账单选中/反选时，更新底部的订单信息（选中账单数量，金额）
         */
        private void onSelectionChanged(@NonNull SelectionPair<RoomBillPackage> selectionPair) {
            // Pairs built by checkAll pass checked=true; in that case the bar already shows the
            // user's click and its box is not overwritten.
            if (!selectionPair.checked) {
                int total = selectionPair.first.size();
                int selected = selectionPair.second.size();
                orderView.setCheckedAll(selected > 0 && selected == total);
            }
            // Adds up the payable prices of the selected packages; two packages whose prices parse
            // to 10.5 and 20 give 30.5 before formatting.
            double sum = 0.d;
            for (RoomBillPackage billPackage : selectionPair.second) {
                sum += CpmUtil.parsePrice(billPackage.getNeedPayPrice());
            }
            orderView.setOrderCount(selectionPair.second.size());
            orderView.setOrderAmount(CpmUtil.formatFee(sum));
        }

        /**
         * 全选／取消全选
         */
        private void checkAll(boolean isChecked) {
            // Nothing happens on the paid page, before the adapter exists, or when there are no
            // bills.
            if (!isDefaultType()) {
                return;
            }
            BaseFeeAdapter<RoomBillPackage> adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            List<RoomBillPackage> billPackages = adapter.getData();
            if (billPackages.isEmpty()) {
                return;
            }
            if (isChecked) {
                // The list is cleared first so that choosing check-all twice does not add the same
                // packages twice.
                selectedList.clear();
                for (RoomBillPackage billPackage : billPackages) {
                    billPackage.setSelect(true);
                    selectedList.add(billPackage);
                }
            } else {
                // Only packages currently in selectedList have their flag cleared.
                for (RoomBillPackage billPackage : selectedList) {
                    billPackage.setSelect(false);
                }
                selectedList.clear();
            }
            // Redraws every row so the checkboxes pick up the changed isSelect flags.
            adapter.notifyDataSetChanged();
            model.selectedPackages.setValue(SelectionPair.of(billPackages, selectedList, true));
        }

        /**
         * 如果创建了 Adapter 则清除所有选中的数据
         */
        private void createAdapter() {
            // Resets the current selection before a reload, and returns early when there is no
            // adapter, no data or nothing selected.
            BaseFeeAdapter<RoomBillPackage> adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            if (adapter.getData().isEmpty()) {
                return;
            }
            if (selectedList.isEmpty()) {
                return;
            }
            for (Selectable billPackage : selectedList) {
                billPackage.setSelect(false);
            }
            selectedList.clear();
            adapter.notifyDataSetChanged();
            // Posting the emptied pair resets the bar's count to 0 and recomputes the amount from
            // no packages.
            model.selectedPackages.setValue(SelectionPair.of(adapter.getData(), selectedList));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, balancing the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(String key) {
        // Only the order-success string closes the screen; any other String event is ignored.
        if ("cpmphone_generate_order_success".equals(key)) {
            finish();
        }
    }
}
