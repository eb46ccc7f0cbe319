/*
 * Shows the monthly bills of a room bill package, which comes from the host activity through
 * PackageProvider, as one or two ItemFragment pages in a ViewPager with a radio-button tab bar.
 * All pages share one FeeItemModel scoped to the activity. loadData asks the model for bills, and
 * its bill LiveData feeds showBills. On default-type pages, row clicks and check-all keep
 * selectedBills in step and post a SelectionPair to roomBill. handleSelectionChange turns that
 * pair into the count and total on the order bar, and requestPay builds the order from it. A
 * successful orderResult opens PayActivity2 and posts an order-success event.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.base.fragment.BaseFragmentAdapter;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBill;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeFragment;
import hik.business.ebg.cpmphone.ui.owner.pay2.pay.PayActivity2;
import hik.business.ebg.cpmphone.views.FeeItemView;
import hik.business.ebg.cpmphone.views.OrderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiResponse2;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.RoomBillReq;
import unnamed.SelectionPair;

public final class ByMonthFragment extends BaseFragment {

    /**
     * Set in onAttach only when the host implements PackageProvider; stays null otherwise, and
     * then only a single page with a null package is built.
     */
    private RoomBillPackage billPackage;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof PackageProvider) {
            billPackage = ((PackageProvider) context).getRoomBillPackage();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_fragment_by_month;
    }

    @Override
    public void initView(final View rootView) {
        final RadioGroup tabGroup = rootView.findViewById(R.id.group);
        final ViewPager viewPager = rootView.findViewById(R.id.view_pager);

        final List<Fragment> fragments;
        // A package with pay settle status 0 gets two pages, type 0 under the unpaid tab and type
        // 1 under the paid tab; any other status, or no package, gets only the type 1 page.
        if (billPackage == null) {
            fragments = Collections.singletonList(ItemFragment.newInstance(1, null));
        } else if (billPackage.getPaySettleStatus() == 0) {
            fragments = Arrays.asList(
                    ItemFragment.newInstance(0, billPackage),
                    ItemFragment.newInstance(1, billPackage)
            );
        } else {
            // 仅显示已支付账单Fragment
            fragments = Collections.singletonList(ItemFragment.newInstance(1, billPackage));
        }

        viewPager.setAdapter(new BaseFragmentAdapter(getChildFragmentManager(), fragments));
        // With a single page there is nothing to switch, so the tab bar is hidden and the pager
        // gets a 12dp top margin where the tabs were.
        if (fragments.size() == 1) {
            tabGroup.setVisibility(View.GONE);
            // The cast assumes the pager's parent in the layout supplies margin layout params.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(12.0F);
            viewPager.setLayoutParams(layoutParams);
        } else {
            // Keeps tabs and pages in step both ways: checking a tab moves the pager, and swiping
            // the pager checks the tab for that page.
            tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(viewPager, group, checkedId));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    tabGroup.check(position == 0 ? R.id.tab_unpaid : R.id.tab_paid);
                }
            });
        }
    }

    /**
     * Any checked id other than tab_unpaid maps to page 1, so only two pages are supported.
     */
    private static void onTabChecked(final ViewPager viewPager, final RadioGroup group, final int checkedId) {
        viewPager.setCurrentItem(checkedId == R.id.tab_unpaid ? 0 : 1);
    }

    public static final class ItemFragment extends BaseFeeFragment<RoomBill> {

        /**
         * Bills whose select flag is set on this page. onItemClick, selectAll and createAdapter
         * change it, and it is sent as the second list of every SelectionPair.
         */
        private final List<RoomBill> selectedBills = new ArrayList<>();
        private FeeItemModel viewModel;
        private OrderView orderView;
        private RoomBillPackage billPackage;

        /**
         * The package may be null; the type under arg_type decides the page's behaviour, while
         * loadData takes the package from the host in onAttach.
         */
        public static ItemFragment newInstance(final int type, final RoomBillPackage item) {
            final Bundle args = new Bundle();
            args.putInt("arg_type", type);
            args.putParcelable("extra_item", item);

            final ItemFragment fragment = new ItemFragment();
            fragment.setArguments(args);
            return fragment;
        }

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

            // The model is scoped to the activity, so both pages and the other fragments of this
            // screen get the same instance.
            viewModel = new ViewModelProvider(requireActivity()).get(FeeItemModel.class);
            viewModel.observeRefreshing(this, this);
            viewModel.bindFragment(this);

            final MutableLiveData<ApiResponse2<List<RoomBill>>> billLiveData;
            // Only default-type pages observe selection and order results, so a single order
            // result is handled by one page even though both pages share the model.
            if (isDefaultType()) {
                billLiveData = viewModel.moreRoomBills;
                viewModel.roomBill.observe(this, this::handleSelectionChange);
                viewModel.orderResult.observe(this, this::handleOrderResult);
            } else {
                billLiveData = viewModel.roomBills;
            }
            billLiveData.observe(this, this::showBills);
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
            final BaseFeeAdapter<RoomBill> feeAdapter = requireAdapter();
            feeAdapter.setData(response.getData());

            // Emptiness is judged from the adapter after setData, not from the response directly.
            final boolean empty = feeAdapter.getData().isEmpty();

            // orderView exists only on default-type pages, so non-default pages skip this.
            if (orderView != null) {
                orderView.setEnableCheckAll(!empty);
                orderView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
            // An empty list shows the empty placeholder after a successful call and the server
            // message after a failed one; any non-empty list hides the overlay, even on failure.
            if (empty) {
                if (response.isSuccess()) {
                    getEmptyView().showEmpty();
                } else {
                    getEmptyView().showError(response.getMsg());
                }
            } else {
                getEmptyView().hide();
            }
        }

        @Override
        public void initView(final View rootView) {
            super.initView(rootView);
            // Only default-type pages get the order bar with check-all and pay actions.
            if (isDefaultType()) {
                orderView = (OrderView) inflateLayout(R.layout.cpmphone_include_order_view);
                orderView.setOnCheckAllClickListener(this::onCheckAllClick);
                orderView.setPayClickListener(this::onPayClick);
            }
        }

        private void onCheckAllClick(final View view) {
            selectAll(orderView.isCheckedAll());
        }

        private void onPayClick(final View view) {
            requestPay(getRoomCode());
        }

        @Override
        protected void bindItemView(
                @NonNull final FeeItemView itemView,
                final int position,
                @NonNull final RoomBill oneTimeBill
        ) {
            // The checkbox is shown only on default-type pages and mirrors the bill's select flag.
            if (isDefaultType()) {
                itemView.setSelectVisible(true);
                itemView.setChecked(oneTimeBill.isSelect());
            } else {
                itemView.setSelectVisible(false);
            }
            // Hides the divider on the last row; with 3 bills, rows 0 and 1 show it and row 2 does
            // not.
            itemView.setLineVisible(position < requireAdapter().getData().size() - 1);

            itemView.setTitle(oneTimeBill.getPeriod());
            itemView.setSubtitle(oneTimeBill.getBillingCycle());
            itemView.setRightDesc(CpmUtil.formatPriceString(oneTimeBill.getPrice()));
        }

        @Override
        public SuperAdapter.OnItemClickListener<RoomBill> createItemClickListener() {
            // Non-default pages get no click listener, so their rows never toggle selection.
            SuperAdapter.OnItemClickListener<RoomBill> listener = null;
            if (isDefaultType()) {
                listener = this::onItemClick;
            }

            return listener;
        }

        private void onItemClick(
                final View view,
                final int position,
                final RoomBill bill,
                final int type
        ) {
            // Toggles the flag, redraws the row, and adds or removes the bill so selectedBills
            // matches the flags.
            bill.setSelect(!bill.isSelect());
            requireAdapter().notifyItemChanged(position);

            if (bill.isSelect()) {
                selectedBills.add(bill);
            } else {
                selectedBills.remove(bill);
            }
            // Posted without the checked flag, so handleSelectionChange recomputes the check-all
            // box from the counts.
            viewModel.roomBill.setValue(SelectionPair.of(requireAdapter().getData(), selectedBills));
        }

        @Override
        public void loadData(final boolean isRefresh) {
            // Before every load, the default page drops its selection and posts the empty
            // selection, so no stale bills stay counted.
            if (isDefaultType()) {
                createAdapter();
            }

            // The package uuid is null when the host supplied no package.
            viewModel.loadRoomBills(
                    getFragmentType(),
                    billPackage == null? null : billPackage.getRoomBillPackageUuid()
            );
        }

        private void handleSelectionChange(final SelectionPair<RoomBill> selectionPair) {
            // When checked is set, the change came from selectAll and the check-all box already
            // shows the user's choice. Otherwise it is ticked only when something is selected and
            // every row is selected: 3 of 3 ticks it, 2 of 3 or 0 of 0 does not.
            if (!selectionPair.checked) {
                orderView.setCheckedAll(!selectionPair.second.isEmpty() && selectionPair.second.size() == selectionPair.first.size());
            }
            // The total is the sum of each selected bill's parsed price; parsed prices 12.5 and
            // 7.5 give 20.0, which formatFee turns into the shown amount.
            double price = 0;
            for (final RoomBill one : selectionPair.second) {
                price += CpmUtil.parsePrice(one.getPrice());
            }
            orderView.setOrderCount(selectionPair.second.size());
            orderView.setOrderAmount(CpmUtil.formatFee(price));
        }

        private void selectAll(final boolean checkAll) {
            if (!isDefaultType()) {
                return;
            }

            final BaseFeeAdapter<RoomBill> adapter = getAdapter();
            if (adapter == null) {
                return;
            }
            final List<RoomBill> data = adapter.getData();
            if (data.isEmpty()) {
                return;
            }

            // The list is cleared before refilling, so selecting all twice does not add the same
            // bill twice.
            if (checkAll) {
                selectedBills.clear();

                for (final RoomBill one : data) {
                    one.setSelect(true);
                    selectedBills.add(one);
                }
            } else {
                // Only bills in selectedBills are reset, which covers every flag set through this
                // page.
                for (final RoomBill one : selectedBills) {
                    one.setSelect(false);
                }
                selectedBills.clear();
            }

            adapter.notifyDataSetChanged();
            // The true flag tells handleSelectionChange not to overwrite the check-all box.
            viewModel.roomBill.setValue(SelectionPair.of(data, selectedBills, true));
        }

        /**
         * Clears the current selection of bills.
         */
        private void createAdapter() {
            // Returns without posting when there is no adapter, no data or no selection; otherwise
            // it resets every selected bill and posts the now-empty selection.
            final BaseFeeAdapter<RoomBill> adapter = getAdapter();
            if (adapter == null) {
                return;
            }

            if (adapter.getData().isEmpty()) {
                return;
            }
            if (selectedBills.isEmpty()) {
                return;
            }

            for (final RoomBill one : selectedBills) {
                one.setSelect(false);
            }
            selectedBills.clear();

            adapter.notifyDataSetChanged();
            viewModel.roomBill.setValue(SelectionPair.of(adapter.getData(), selectedBills));
        }

        private void requestPay(final String roomCode) {
            final RoomBillReq billReq = new RoomBillReq();
            billReq.setRoomCode(roomCode);
            billReq.setUserId(HiAccountUtils.getPersonId());

            // Uses the model's latest pair, not selectedBills. If no pair was ever posted, the
            // order is requested with no bill uuid list.
            final SelectionPair<RoomBill> pair = viewModel.roomBill.getValue();
            if (pair != null) {
                final List<String> list = new ArrayList<>();
                for (final RoomBill one : pair.second) {
                    list.add(one.getRoomBillUuid());
                }
                billReq.setRoomBillUuidList(list);
            }
            viewModel.createOrder(billReq);
        }
    }
}
