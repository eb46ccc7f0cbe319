/*
 * Screen that lists a room's bills by year, lets the user tick rows, shows the selected bill count
 * and total fee, and turns the selected years into an order. onCreate wires up the views, the
 * FeeAdapter and an optional room selector. A room change, a pull to refresh, an event-bus post
 * and a created order all lead back to PropertyFeePresenter.loadBills, whose showBills or
 * showLoadError callback resets the list and the footer. The adapter owns the live list of
 * selected items, and the activity changes it directly for select-all and clear, so each change
 * must be followed by updateSummary and, when rows change, by notifyDataSetChanged.
 */
package hik.business.ebg.cpmphone.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gxlog.GLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.BillItem;
import hik.business.ebg.cpmphone.bean.OrderDto;
import hik.business.ebg.cpmphone.payment.billlist.BillListActivity;
import hik.business.ebg.cpmphone.payment.pay.PayActivity;
import hik.business.ebg.cpmphone.payment.record.PayRecordActivity;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityNavigator;
import unnamed.DensityUtils;
import unnamed.EventBusHelper;
import unnamed.EventSubscribe;
import unnamed.OrderRequest;
import unnamed.RoomListApi;
import unnamed.RoomSelector;

public class PropertyFeeActivity extends MvpBaseActivity<PropertyFeeContract.PropertyFeeView, PropertyFeePresenter>
    implements RoomSelector.RoomChangeListener, PropertyFeeContract.PropertyFeeView {
    /**
     * Room whose bills are shown and ordered; it stays null until onRoomChanged stores a code, and
     * loadBills reports an error for a null or empty code.
     */
    private String roomCode;
    private TitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private View bottomContainer;
    private CheckBox checkAll;
    private TextView countText;
    private TextView feeText;
    private FeeAdapter adapter;
    /**
     * Set when the launching intent carried a room code; it makes onRoomChanged swallow exactly
     * one call.
     */
    private boolean hasInitialRoomCode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_cpmphone_activity_property_fee);
        titleBar = TitleBar.fromActivity(this)
            .setCenterTitleRes(R.string.ebg_cpmphone_property_pay)
            .setLeftIconClickListener(this::onBackClicked)
            .setRightText("订单")
            .setRightTextClickListener(this::onOrderClicked);

        refreshLayout = findViewById(R.id.refresh_layout);
        bottomContainer = findViewById(R.id.cl_bottom_container);
        // The footer stays hidden until showBills receives a non-empty list.
        bottomContainer.setVisibility(View.GONE);

        checkAll = findViewById(R.id.check_all);
        countText = findViewById(R.id.tv_count);
        feeText = findViewById(R.id.tv_fee);
        checkAll.setOnClickListener(this::onCheckAllClicked);
        findViewById(R.id.btn_pay)
            .setOnClickListener(this::onPayClicked);
        View emptyView = findViewById(R.id.tv_empty_view);

        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearItemDecoration(DensityUtils.dp2px(this, 12), 0, 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeeAdapter(this);
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(emptyView);
        adapter.setSelectListener(this::onSelectionChanged);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refreshBills);
        // Runs once with the empty selection, so the count and fee read zero and select-all starts
        // unchecked before any data arrives.
        onSelectionChanged(adapter.getSelectedItems());

        // This local variable shadows the field, which is only set later through onRoomChanged.
        String roomCode = getIntent().getStringExtra("extra_room_code");
        hasInitialRoomCode = !TextUtils.isEmpty(roomCode);

        FrameLayout frameLayout = findViewById(R.id.fl_place_holder);
        // The selector comes from the module manager and may be null; in that case no selector
        // view is added and the intent's room code is not applied here.
        RoomSelector roomSelector = HiModuleManager.getInstance().getNewObjectWithInterface(RoomSelector.class);
        if (roomSelector != null) {
            frameLayout.addView(roomSelector.createView(this, this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 56)));
            if (!TextUtils.isEmpty(roomCode)) {
                roomSelector.setRoomCode(roomCode, null);
                // Because hasInitialRoomCode is true at this point, this call only clears the flag
                // and returns.
                onRoomChanged(roomCode, null);
            }
        }
        // Registered here and unregistered in onDestroy, so eventMethod receives posts only while
        // the screen exists.
        EventBusHelper.getInstance().register(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onOrderClicked(View ignored) {
        ActivityNavigator.with(this, PayRecordActivity.class)
            .putExtra("extra_room_code", roomCode)
            .start();
    }

    private void onCheckAllClicked(View ignored) {
        toggleSelectAll();
    }

    private void onPayClicked(View ignored) {
        createOrder();
    }

    private void refreshBills() {
        presenter.loadBills(roomCode);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull String event) {
        reloadBills();
    }


    /**
     * The selection is cleared first so that no items stay selected against a list about to be
     * replaced; the spinner is started by hand because this path does not begin with a pull
     * gesture.
     */
    private void reloadBills() {
        clearSelection();
        refreshLayout.setRefreshing(true);
        presenter.loadBills(roomCode);
    }


    @Override
    public void onRoomChanged(@Nullable String roomCode, @Nullable String roomName) {
        // The first call after the intent supplied a room code is consumed without storing or
        // loading anything; each later call stores the code, which may be null, and reloads.
        if (hasInitialRoomCode) {
            hasInitialRoomCode = false;
            return;
        }
        this.roomCode = roomCode;
        reloadBills();
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // Driven by the presenter's record query: the right-hand title text that opens the order
        // records is shown only when that query finds records.
        titleBar.setRightTextVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBills(@NonNull List<BillItem> items) {
        refreshLayout.setRefreshing(false);
        // The data must be set before getItemCount is read, because the empty check, select-all
        // and the footer all depend on the new list.
        adapter.setData(items);
        boolean empty = adapter.getItemCount() == 0;
        checkAll.setEnabled(!empty);
        bottomContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The selected list is emptied after the swap, and onSelectionChanged then shows zero
        // totals and unchecks select-all.
        adapter.getSelectedItems().clear();
        onSelectionChanged(adapter.getSelectedItems());
    }

    @Override
    public void showLoadError(@NonNull String message) {
        refreshLayout.setRefreshing(false);
        // A null data set removes the previous rows, and select-all and the footer are switched
        // off to match.
        adapter.setData(null);
        checkAll.setEnabled(false);
        bottomContainer.setVisibility(View.GONE);
        showToast(message);
    }

    @Override
    public void showOrder(@NonNull OrderDto orderDto) {
        // Bills are reloaded before the screen opens the payment page, so the list is fresh on
        // return. The room code goes both into the order's extra info and into an intent extra,
        // and 2 is the request code.
        reloadBills();
        orderDto.setExtraInfo(roomCode);
        ActivityNavigator.with(this, PayActivity.class)
            .putExtra("extra_room_code", roomCode)
            .putExtra("extra_order_info", orderDto)
            .startForResult(2);
    }

    @Override
    public void showMessage(@NonNull String message) {
        showToast(message);
    }

    private void onSelectionChanged(@NonNull List<BillItem> items) {
        updateSummary(items);
        // Select-all is checked only when there is at least one row and every row is selected; an
        // empty selection never checks it.
        checkAll.setChecked(!items.isEmpty() && items.size() == adapter.getItemCount());
    }

    private void updateSummary(@NonNull List<BillItem> items) {
        // Pull to refresh is allowed only when nothing is selected, so a refresh cannot replace
        // the rows under an active selection.
        refreshLayout.setEnabled(items.isEmpty());
        int count = 0;
        float fee = 0;
        String unit = "";
        for (BillItem item : items) {
            // The count adds up bill numbers, not rows: two selected years holding 3 and 5 bills
            // give 8.
            count += item.getBillNum();
            try {
                // Amounts arrive as text; a value that does not parse is logged and left out of
                // the total instead of failing the whole summary.
                fee += Float.parseFloat(item.getTotalAmount());
            } catch (NumberFormatException e) {
                GLog.e(PropertyFeeActivity.class.getSimpleName(),
                    "服务端账单总额错误：TotalAmount = " + item.getTotalAmount());
            }
        }
        // Totals of 100000 or more are shown in units of ten thousand: 123456 becomes 12.3456
        // followed by the 万 suffix, while 99999 is passed through unchanged.
        if (fee >= 100000) {
            fee /= 10000;
            unit = "万";
        }
        countText.setText(getString(R.string.ebg_cpmphone_fee_count, count));
        feeText.setText(String.format("%s%s", getString(R.string.ebg_cpmphone_fee_total, fee), unit));
    }

    /**
     * Runs after the check box has already toggled itself, so isChecked gives the new state; with
     * no rows it returns early.
     */
    private void toggleSelectAll() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        List<BillItem> items = adapter.getSelectedItems();
        if (checkAll.isChecked()) {
            List<BillItem> allItems = adapter.getData();
            // The adapter's own list object is refilled rather than replaced, so the reference the
            // adapter holds stays valid, and clearing it first prevents duplicate entries.
            items.clear();
            for (BillItem item : allItems) {
                item.setSelected(true);
                items.add(item);
            }
        } else {
            // Each selected item's flag is cleared before the list is emptied, so those rows
            // redraw unchecked.
            for (BillItem item : items) {
                item.setSelected(false);
            }
            items.clear();
        }
        adapter.notifyDataSetChanged();
        updateSummary(items);
    }

    /**
     * Returns early when there are no rows or nothing is selected, which skips the redraw on
     * reloads with no selection.
     */
    private void clearSelection() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        List<BillItem> items = adapter.getSelectedItems();
        if (items.isEmpty()) {
            return;
        }
        for (BillItem item : items) {
            item.setSelected(false);
        }
        items.clear();
        adapter.notifyDataSetChanged();
        updateSummary(items);
        // This path bypasses onSelectionChanged, so select-all has to be unchecked explicitly.
        checkAll.setChecked(false);
    }

    private void createOrder() {
        OrderRequest request = new OrderRequest();
        request.setRoomId(roomCode);
        // The single year is the current year from the room API, while years holds the distinct
        // years of the selected rows; the HashSet drops duplicates and does not keep the selection
        // order.
        request.setYear(RoomListApi.getCurrentYear());
        List<BillItem> items = adapter.getSelectedItems();
        Set<Integer> years = new HashSet<>();
        for (BillItem item : items) {
            years.add(item.getYear());
        }
        request.setYears(new ArrayList<>(years));
        // Checks for a missing room or year are done by the presenter, which reports them as
        // messages.
        presenter.createOrder(request);
    }

    /**
     * Adapter for the yearly bill rows; it keeps the selected items in its own list, in the order
     * they were picked, and reports every change through SelectListener.
     */
    final static class FeeAdapter extends RecyclerAdapter<BillItem> {
        private SelectListener selectListener;
        private List<BillItem> selectedItems = new ArrayList<>();

        public FeeAdapter(Context mContext) {
            super(mContext);
        }

        public void setSelectListener(SelectListener selectListener) {
            this.selectListener = selectListener;
        }

        /**
         * Returns the live list, not a copy, and the activity clears and fills it directly.
         */
        public List<BillItem> getSelectedItems() {
            return selectedItems;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.ebg_cpmphone_recycler_item_fee_item;
        }

        @Override
        protected void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull BillItem data) {
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, data, view));
            // The divider is hidden only on the last row, and the detail link opens the bill list
            // for that row's item.
            holder.setChecked(R.id.cb_select, data.getSelected())
                .setText(R.id.tv_year, mContext.getString(R.string.ebg_cpmphone_fee_year, data.getYear()))
                .setText(R.id.tv_fee_description, mContext.getString(R.string.ebg_cpmphone_fee_description, data.getBillNum(),
                    data.getTotalAmount()))
                .setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE)
                .setOnClickListener(R.id.tv_view_detail, view -> onDetailClicked(data, view));
        }


        private void onItemClicked(RecyclerViewHolder holder, BillItem item, View view) {
            CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select);
            // Flips the item's flag and mirrors it on this holder's check box without rebinding
            // the row. The item is then added to or removed from the selected list to match, and
            // the listener, if one is set, receives the whole list.
            item.setSelected(!item.getSelected());
            checkBox.setChecked(item.getSelected());
            if (item.getSelected()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            if (selectListener != null) {
                selectListener.onTotalSelectChange(selectedItems);
            }
        }

        private void onDetailClicked(BillItem item, View view) {
            ActivityNavigator.with(mContext, BillListActivity.class)
                .putExtra("extra_bill_item", item)
                .start();
        }

        interface SelectListener {
            void onTotalSelectChange(@NonNull List<BillItem> selectedItems);
        }
    }
}
