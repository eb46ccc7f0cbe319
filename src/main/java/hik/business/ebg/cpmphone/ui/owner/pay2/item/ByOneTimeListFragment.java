/*
 * Lists the bills of a one-time package in a pull-to-refresh list, using the package from the host
 * activity. When the package is unsettled, it observes moreRoomBills and shows a pay button that
 * orders the whole package. Otherwise it observes roomBills and hides the button. Loads, refresh
 * state and order results all go through the activity-scoped FeeItemModel, and a successful order
 * opens PayActivity2 and posts an order-success event.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBill;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseEventFragment;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;
import hik.business.ebg.cpmphone.views.FeeItemView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.RoomBillReq;

public final class ByOneTimeListFragment extends BaseEventFragment {

    private RoomBillPackage billPackage;
    private FeeItemModel viewModel;
    /**
     * The adapter and views are assigned in initView, and showBills and setRefreshing use them
     * afterwards.
     */
    private BaseFeeAdapter<RoomBill> adapter;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private TextView payButton;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof PackageProvider) {
            billPackage = ((PackageProvider) context).getRoomBillPackage();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has already run, so isOneTime() can pick which bill stream to observe here.
        viewModel = new ViewModelProvider(requireActivity()).get(FeeItemModel.class);
        viewModel.orderResult.observe(this, this::handleOrderResult);

        (isOneTime() ? viewModel.moreRoomBills : viewModel.roomBills)
                .observe(this, this::showBills);

        viewModel.bindFragment(this);
        viewModel.observeRefreshing(this, this::setRefreshing);
    }

    private void handleOrderResult(final ApiResponse2<OrderRes2> response) {
        if (response.isSuccess()) {
            final OrderRes2 data = response.getData();
            PayActivity2.launchWithOrder(requireContext(), data);
            EventBus.getDefault().post("cpmphone_generate_order_success");
        } else {
            showToast(response.getMsg());
        }
    }

    private void showBills(final ApiResponse2<List<RoomBill>> response) {
        // The pay button starts disabled in one-time mode and is enabled by the first result.
        adapter.setData(response.getData());

        // Results can arrive before the button is enabled. After the first result it is enabled,
        // and hidden while the list is empty.
        payButton.setEnabled(true);
        // Only one-time mode ties the button's visibility to the data; otherwise it stays hidden
        // from initView.
        if (isOneTime()) {
            payButton.setVisibility(adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        }

        // An empty list shows the empty placeholder after success and the server message after
        // failure; a non-empty list hides the overlay.
        if (adapter.getData().isEmpty()) {
            if (response.isSuccess()) {
                emptyView.showEmpty();
            } else {
                emptyView.showError(response.getMsg());
            }
        } else {
            emptyView.hide();
        }
    }

    /**
     * Guards against refresh events that arrive before initView has assigned the layout.
     */
    private void setRefreshing(final boolean show) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(show);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_fragment_by_onetime_list;
    }

    @Override
    public void initView(final View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        payButton = rootView.findViewById(R.id.btn_pay);

        // The adapter is bound before the package check, so the list exists even on the error
        // path.
        adapter = createAdapter();

        final RecyclerView listView = rootView.findViewById(R.id.recycler_view);
        adapter.bindRecyclerView(listView);

        // Without a package, the pay button is hidden, an error is shown, pull-to-refresh is
        // disabled and nothing is loaded.
        if (billPackage == null) {
            payButton.setVisibility(View.GONE);
            emptyView.showError(R.string.cpmphone_lack_param);

            refreshLayout.setEnabled(false);
            return;
        }

        if (isOneTime()) {
            payButton.setEnabled(false);
            payButton.setOnClickListener(this::onPayClick);
        } else {
            payButton.setVisibility(View.GONE);
        }


        // Pull-to-refresh and the first load both go through loadBills.
        refreshLayout.setOnRefreshListener(this::loadBills);
        loadBills();
    }

    private void onPayClick(final View view) {
        requestPay(getRoomCode());
    }

    /**
     * True only when there is a package and its pay settle status is 0.
     */
    private boolean isOneTime() {
        return billPackage != null && billPackage.getPaySettleStatus() == 0;
    }

    /**
     * 创建适配器
     */
    private BaseFeeAdapter<RoomBill> createAdapter() {
        // Rows have no checkbox and show a divider on every row but the last.
        return new BaseFeeAdapter<RoomBill>(requireContext()) {

            @Override
            protected void bindItem(
                    @NonNull final RecyclerViewHolder viewHolder,
                    final int position,
                    final int viewType,
                    @NonNull final RoomBill oneTimeBill
            ) {
                final FeeItemView itemView = (FeeItemView) viewHolder.itemView;
                itemView.setSelectVisible(false);

                itemView.setLineVisible(position < getData().size() - 1);

                itemView.setTitle(oneTimeBill.getPeriod());
                itemView.setSubtitle(oneTimeBill.getBillingCycle());
                itemView.setRightDesc(CpmUtil.formatPriceString(oneTimeBill.getPrice()));
            }
        };
    }

    private void loadBills() {
        // The package's pay settle status is passed as the type; billPackage is non-null here
        // because initView returns early without one.
        viewModel.loadRoomBills(billPackage.getPaySettleStatus(), billPackage.getRoomBillPackageUuid());
    }

    private void requestPay(final String roomCode) {
        final RoomBillReq billReq = new RoomBillReq();
        billReq.setRoomCode(roomCode);
        billReq.setUserId(HiAccountUtils.getPersonId());

        // The uuid list is set only when the package has a uuid.
        if (billPackage != null) {
            final String roomBillPackageUuid = billPackage.getRoomBillPackageUuid();
            if (roomBillPackageUuid != null) {
                billReq.setRoomBillPackageUuidList(Collections.singletonList(roomBillPackageUuid));
            }
        }

        viewModel.createOrder(billReq);
    }
}
