/*
 * Shows the details of a single payment order, either loaded from the server by order code or
 * taken from an `OrderRes2` parcel in the intent. The activity observes two LiveData values on its
 * `Model`. One is an empty-state pair of mode and message that drives the `EmptyView`. The other
 * is the order response, which is bound into the header views and a fee list of `RoomBillPackage`
 * rows. `Model.loadOrderDetail` sets the loading mode, fetches the order and publishes both the
 * final mode and the response.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.views.FeeItemView;
import hik.business.ebg.cpmphone.views.KeyValueGroup;

import java.util.Arrays;
import java.util.LinkedHashMap;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpmUtil;
import unnamed.PaymentSources;
import unnamed.ItemViewHolder;

/** 缴费详情页 */
public class PayDetailActivity2 extends BaseActivity {

    /**
     * Intent key for the order code; when it is missing or empty, onCreate falls back to the
     * "extra_order_info" parcelable instead.
     */
    public final static String EXTRA_ORDER_CODE = "extra_order_code";

    /**
     * Opens this screen for one order; onCreate reads the code back under EXTRA_ORDER_CODE.
     */
    public static void start(Context context, String orderCode) {
        Navigator.of(context, PayDetailActivity2.class)
                .withExtra(EXTRA_ORDER_CODE, orderCode)
                .start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Model comes from the activity-scoped ViewModelProvider, so an in-flight load and its
        // result survive configuration changes.
        final Model model = new ViewModelProvider(PayDetailActivity2.this).get(Model.class);
        setContentView(R.layout.cpmphone_activity_pay_detail2);
        TitleBar.fromActivity(PayDetailActivity2.this)
                .setCenterTitleRes(R.string.cpmphone_pay_detail)
                .setLeftIconClickListener(this::onBackClick);

        EmptyView emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_fee);
        // Nested scrolling is off for the fee list, and setHasFixedSize(false) below lets the list
        // resize when fee rows arrive.
        recyclerView.setNestedScrollingEnabled(false);
        final BaseFeeAdapter<RoomBillPackage> feeAdapter = createFeeAdapter();
        feeAdapter.bindRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(false);
        // bindOrderDetail looks up the header views (name, room path, key-value group, amount)
        // through this holder built on the empty view.
        final ItemViewHolder vh = ItemViewHolder.of(emptyView);
        model.getEmptyMode().observe(PayDetailActivity2.this, (emptyMode) -> {
            showStatus(emptyView, emptyMode);
        });
        model.orderResult.observe(PayDetailActivity2.this, result -> {
            bindOrderDetail(vh, feeAdapter, result);
        });
        // The sources are tried in order: a non-empty order code triggers a server load; otherwise
        // a parcelled order is shown directly; otherwise the empty view gets mode 1 with the
        // missing-parameter message.
        String orderCode = getIntent().getStringExtra(EXTRA_ORDER_CODE);
        if (!TextUtils.isEmpty(orderCode)) {
            model.loadOrderDetail(orderCode);
        } else {
            OrderRes2 orderRes = getIntent().getParcelableExtra("extra_order_info");
            if (orderRes != null) {
                // No load runs on this path, so the empty view is hidden here and the parcel is
                // wrapped in a success response, letting the same orderResult observer bind it.
                emptyView.hide();
                model.orderResult.setValue(ApiResults.success(orderRes));
            } else {
                model.getEmptyMode().setValue(Pair.create(1, getString(R.string.cpmphone_lack_param)));
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    // mode 1 shows the message text, other modes are passed to the empty view as they are
    private static void showStatus(EmptyView emptyView, Pair<Integer, String> status) {
        // Model sends (0, null) before loading and (3, null) on success, and both go to setMode; a
        // failure sends (1, server message), which is shown as text.
        if (status.first == 1) {
            emptyView.showMessage(status.second);
        } else {
            emptyView.setMode(status.first);
        }
    }

    /**
     * Binding happens only when the response carries data; a failed response with null data leaves
     * the views as they are while the empty view shows the error.
     */
    private void bindOrderDetail(ItemViewHolder vh, BaseFeeAdapter<RoomBillPackage> adapter,
                                 ApiResponse2<OrderRes2> order) {
        final OrderRes2 res = order.getData();
        if (res != null) {
            int mode = res.getPayType();
            vh.setText(R.id.tv_fee_name, res.getOrderName());
            vh.setText(R.id.tv_room_path, CpmUtil.trimColons(res.getRoomName()));
            KeyValueGroup kvg = vh.getView(R.id.kvg);
            // The key-value group takes values by position: order code, pay time, then the channel
            // name derived from payType.
            kvg.setValues(Arrays.asList(res.getOrderCode(), res.getPayTime(),
                    CpmUtil.getPayChannelName(PayDetailActivity2.this, mode)));
            vh.setText(R.id.tv_amount, CpmUtil.formatPriceString(res.getTotalAmount()));
            adapter.setData(res.getRoomBillPackageList());
        }
    }

    private BaseFeeAdapter<RoomBillPackage> createFeeAdapter() {
        return new BaseFeeAdapter<RoomBillPackage>(PayDetailActivity2.this) {

            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int type,
                                    @NonNull RoomBillPackage item) {
                FeeItemView itemView = (FeeItemView) holder.itemView;
                itemView.setTitle(CpmUtil.getFeeTypeName(item.getUsageType(), item.getFeeName()));
                // The price map is handled as an Object: text is set as the subtitle directly, and
                // any other value is passed to FeeItemView as a LinkedHashMap.
                Object billDetail = item.getPriceMap();
                if (billDetail instanceof CharSequence)
                    itemView.setSubtitle((CharSequence) billDetail);
                else
                    itemView.setSubtitle((LinkedHashMap) billDetail);
                itemView.setRightDesc(CpmUtil.formatPriceString(item.getTotalPrice()));
                // The divider shows on every row except the last; with 3 packages, rows 0 and 1
                // show it and row 2 does not.
                itemView.setLineVisible(position < getData().size() - 1);
            }
        };
    }

    /**
     * Holds the order response; the empty-state LiveData comes from RxViewModel.
     */
    public static final class Model extends RxViewModel {

        final MutableLiveData<ApiResponse2<OrderRes2>> orderResult = new MutableLiveData<>();

        public void loadOrderDetail(String code) {
            // Mode 0 is published before the request so the empty view enters its loading state
            // first.
            getEmptyMode().setValue(Pair.create(0, null));
            PaymentSources.getInstance().getPaymentSourceV2().getOrderDetail(code)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::onOrderLoaded));
        }

        private void onOrderLoaded(ApiResponse2<OrderRes2> order) {
            // The empty mode is set before orderResult, and the order is published on failure too;
            // bindOrderDetail then skips it because the data is null.
            if (order.isSuccess())
                getEmptyMode().setValue(Pair.create(3, null));
            else
                getEmptyMode().setValue(Pair.create(1, order.getMsg()));
            orderResult.setValue(order);
        }
    }
}
