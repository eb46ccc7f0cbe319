/*
 * Runs the bill payment screen for one order: it shows the fees, lets the user pick a pay channel,
 * creates a payment order on the server, hands it to the channel through PayManager, and then
 * checks the result with the server. The activity only drives views and reacts to LiveData; the
 * nested PayModel makes every request through PaymentSourceV2 and posts each outcome to its own
 * LiveData field. A submit first creates a server order string, which is cached per pay type in
 * payOrderStrings; the resulting LiveData callback calls startPay again, and that second pass
 * launches the channel. The channel outcome then flows back through a check call into
 * updatePayState, which switches the screen to its result layout. While the order is shown,
 * PayModel polls the remaining payment time and the screen closes when it runs out.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.OrderRes2;
import hik.business.ebg.cpmphone.data.bean.RoomBillPackage;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.views.FeeItemView;
import hik.business.ebg.cpmphone.views.PayChannelView;
import hik.business.ebg.cpmphone.views.PayStateView;
import hik.business.ebg.pay.core.PayListener;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import unnamed.AppLogger;
import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.OperationReporter;
import unnamed.OrderPayReq;
import unnamed.OrderRoomReq;
import unnamed.PayManager;
import unnamed.PayReq;
import unnamed.PayResult;
import unnamed.PaymentSourceV2;
import unnamed.PaymentSources;
import unnamed.RoomResult;
import unnamed.TradeQueryResult;
import unnamed.TradeStatusResp;
import unnamed.ZigzagDrawable;

public class PayActivity2 extends BaseActivity {
    /**
     * Intent extra keys; onCreate reads the order object first and only falls back to the order
     * code when no object was passed.
     */
    private static final String EXTRA_ORDER_INFO = "extra_order_info";
    private static final String EXTRA_ORDER_CODE = "extra_order_code";

    /**
     * Height cap, 166dp in pixels, for the fee list in the state where setExpanded(true) is
     * applied; lists measuring more than this count as overflowing.
     */
    public final int maxListHeight = SizeUtils.dp2px(166F);

    private PayModel payModel;

    private OrderRes2 order;
    /**
     * Selected pay channel as reported by PayChannelView; 0 means none is chosen yet, and startPay
     * refuses to continue in that case.
     */
    private int payType = 0;

    /**
     * Server order strings keyed by pay type, so switching channels creates a separate order while
     * re-submitting on the same channel reuses the cached string; onUndoResult drops an entry to
     * force a new order.
     */
    private final SparseArray<String> payOrderStrings = new SparseArray<>();

    private Dialog dialog;

    /**
     * Starts the screen with an already loaded order, so onCreate feeds it straight into
     * orderDetailResult and no detail request is made.
     */
    public static void launchWithOrder(Context context, OrderRes2 order) {
        Navigator.of(context, PayActivity2.class)
                .withExtra(EXTRA_ORDER_INFO, order).start();
    }

    /**
     * Starts the screen with only an order code, so onCreate shows loading and PayModel fetches
     * the detail, including the pending-payment check in loadOrderDetail.
     */
    public static void launchWithCode(Context context, String orderCode) {
        Navigator.of(context, PayActivity2.class)
                .withExtra(EXTRA_ORDER_CODE, orderCode).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_pay2);

        // The model is obtained and observed before any LiveData value is set below; LiveData
        // delivers the value only once the activity is started, after all views here are bound.
        payModel = new ViewModelProvider(this).get(PayModel.class);
        observeViewModel();

        this.titleBar = TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.cpmphone_pay_bill)
                .setLeftIconClickListener(this::onBackClick);

        emptyView = findViewById(R.id.empty_view);

        payStateView = findViewById(R.id.psv);

        feeRecyclerView = findViewById(R.id.recycler_fee);
        viewAnimator = findViewById(R.id.view_animator);
        moreButton = findViewById(R.id.tv_more);

        payChannelView = findViewById(R.id.ll_pay_entry);
        payChannelView.setOnChannelSelectListener(this::setPayType);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this::onSubmitClick);

        feeAdapter = createFeeAdapter();
        feeRecyclerView.setNestedScrollingEnabled(false);
        feeAdapter.bindRecyclerView(feeRecyclerView);
        feeRecyclerView.setHasFixedSize(false);

        moreButton.setBackground(new ZigzagDrawable());

        findViewById(R.id.tv_show_less).setOnClickListener(this::onExpandClick);
        moreButton.setOnClickListener(this::onCollapseClick);

        // An order passed in the intent is pushed as a successful result so it takes the same
        // onOrderLoaded path as a fetched one.
        order = getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
        if (order != null) {
            payModel.orderDetailResult.setValue(ApiResults.success(order));
        } else {
            emptyView.showLoading();
            payModel.loadOrderDetail(getIntent().getStringExtra(EXTRA_ORDER_CODE));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setPayType(int payType) {
        this.payType = payType;
    }

    private void onSubmitClick(View view) {
        startPay();
    }

    private void onExpandClick(View view) {
        setExpanded(true);
    }

    private void onCollapseClick(View view) {
        setExpanded(false);
    }

    /**
     * Re-enables submit when the user comes back to this activity, for example after an external
     * payment screen, since startPay disables it until a result arrives.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        submitButton.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Dismissing the cached confirm dialog here keeps it from outliving the activity window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void observeViewModel() {
        payModel.bindActivity(this);
        payModel.createOrderResult.observe(this, this::onOrderCreated);

        payModel.aliPayCheckResult.observe(this, this::onAliPayChecked);
        payModel.wxPayResult.observe(this, this::onWxPayChecked);
        payModel.unionPayResult.observe(this, this::onUnionPayChecked);

        payModel.cancelResult.observe(this, this::onCancelResult);

        payModel.orderDetailResult.observe(this, this::onOrderLoaded);
        payModel.leftTimeResult.observe(this, this::onLeftTimeUpdated);

        payModel.undoResult.observe(this, this::onUndoResult);
    }

    /**
     * Receives the created order string paired with the pay type it was made for, caches it, and
     * calls startPay again, which now finds the cached string and launches the channel; on failure
     * the screen shows state 1.
     */
    private void onOrderCreated(ApiResponse2<Pair<Integer, String>> result) {
        if (result.isSuccess()) {
            Pair<Integer, String> orderString = result.getData();
            payOrderStrings.put(orderString.first, orderString.second);

            startPay();
        } else {
            showToast(result.getMsg());

            updatePayState(1);
        }
    }

    /**
     * Any successful check maps to state 2 and any failure to state 1, without reading the Boolean
     * data.
     */
    private void onAliPayChecked(ApiResponse2<Boolean> result) {
        updatePayState(result.isSuccess() ? 2 : 1);
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }
    }

    /**
     * Uses three states: success with data true gives 2, success with data false gives 1, and a
     * failed response gives 4.
     */
    private void onWxPayChecked(ApiResponse2<Boolean> result) {
        updatePayState(result.isSuccess() ?
                (result.getData() ? 2 : 1) :
                4);
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }
    }

    private void onUnionPayChecked(ApiResponse2<Boolean> result) {
        updatePayState(result.isSuccess() ?
                (result.getData() ? 2 : 1) :
                4);
        if (!result.isSuccess()) {
            showToast(result.getMsg());
        }
    }

    /**
     * On success, posts the cancel event for other listeners and closes the screen; failures only
     * show the message.
     */
    private void onCancelResult(ApiResponse2<Boolean> result) {
        if (result.isSuccess()) {
            showToast(R.string.cpmphone_pay_cancel_success);
            EventBus.getDefault().post("cpmphone_cancel_order_success");
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * Binds the order, adds the cancel action to the title bar, and starts the remaining-time
     * polling that onLeftTimeUpdated consumes.
     */
    private void onOrderLoaded(ApiResponse2<OrderRes2> result) {
        if (result.isSuccess()) {
            order = result.getData();
            bindOrderInfo();
            emptyView.showContent();
            titleBar.setRightTextRes(R.string.cpmphone_cancel_payment)
                    .setRightTextClickListener(this::onCancelPaymentClick);
            payModel.startPolling(order.getOrderCode());
        } else {
            emptyView.showError(result.getMsg());
        }
    }

    private void onCancelPaymentClick(View view) {
        showCancelDialog();
    }

    /**
     * A null remaining time is treated as 0, so it counts as timed out: the screen posts the same
     * event as a cancel and closes; any positive value is just displayed.
     */
    private void onLeftTimeUpdated(ApiResponse2<Long> result) {
        if (result.isSuccess()) {
            long leftTime = (result.getData() == null ? 0 : result.getData());
            if (leftTime <= 0) {
                showToast(R.string.cpmphone_pay_timeout);
                EventBus.getDefault().post("cpmphone_cancel_order_success");
                finish();
            } else {
                payStateView.setPayLeftTime(leftTime);
            }
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * Removes the cached order string for the currently selected pay type, so the next submit goes
     * through createOrder again instead of reusing it.
     */
    private void onUndoResult(ApiResponse2<Boolean> result) {
        if (result.isSuccess()) {
            payOrderStrings.remove(payType);
        }
    }

    /**
     * Lazily computed overflow flag; once isFeeListOverflowing sets it, nothing in this class
     * clears it, so later data changes do not re-measure.
     */
    private Boolean overflowCache;

    /**
     * With true, the animator shows child 0, the list is capped to maxListHeight, pay channels are
     * visible and the more button appears only if the list overflows; with false, child 1 is
     * shown, the list wraps its full content and the channels are hidden.
     */
    private void setExpanded(boolean expanded) {
        viewAnimator.setDisplayedChild(expanded ? 0 : 1);
        moreButton.setVisibility(expanded && isFeeListOverflowing() ? View.VISIBLE : View.GONE);
        payChannelView.setVisibility(expanded ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = feeRecyclerView.getLayoutParams();
        layoutParams.height = (expanded ? maxListHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        feeRecyclerView.setLayoutParams(layoutParams);
    }

    private void bindOrderInfo() {
        if (order == null) {
            return;
        }

        payStateView.setRoomPath(order.getRoomName());
        payStateView.setOrderCode(true, order.getOrderCode());

        ((TextView) findViewById(R.id.tv_fee_total))
                .setText(CpmUtil.formatPriceString(order.getTotalAmount()));

        // Posted so the fee list is filled after the current layout pass, letting layoutFeeList's
        // layout listener observe the first layout with the new data.
        feeRecyclerView.post(this::layoutFeeList);

        payChannelView.setPayChannel(order.getSupportPayType());
    }

    /**
     * The one-shot layout listener is added before setData so the layout triggered by the new
     * items fires it; it removes itself first so later layouts do not reapply the state.
     */
    private void layoutFeeList() {
        feeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                feeRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (isFeeListOverflowing()) {
                    setExpanded(true);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
            }
        });

        feeAdapter.setData(order.getRoomBillPackageList());
    }

    /**
     * The dialog is built once and reused on later clicks; onCancelConfirmed then requests the
     * cancel through the model.
     */
    private void showCancelDialog() {
        if (order == null) {
            return;
        }

        if (dialog == null) {
            dialog = CpmUtil.createConfirmDialog(this, getString(R.string.cpmphone_pay_cancel_confirm),
                    this::onCancelConfirmed);
        }
        dialog.show();
    }

    private void onCancelConfirmed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();

        payModel.cancelOrder(order.getOrderCode());
    }

    /**
     * Decides without measuring when possible: 3 or more items always count as overflowing and 0
     * items never do; for 1 or 2 items the list height is compared with maxListHeight, measuring
     * manually if the view has not been laid out yet.
     */
    private boolean isFeeListOverflowing() {
        if (overflowCache == null) {
            int totalCount = feeAdapter.getData().size();
            if (totalCount > 2) {
                overflowCache = true;
            } else if (totalCount == 0) {
                overflowCache = false;
            } else {
                int measuredHeight = feeRecyclerView.getMeasuredHeight();
                if (measuredHeight <= 0) {
                    measuredHeight = SizeUtils.getMeasuredHeight(feeRecyclerView);
                }
                overflowCache = measuredHeight > maxListHeight;
            }
        }
        return overflowCache;
    }

    /**
     * Runs in two passes: without a cached string for the chosen pay type it builds a PayReq and
     * waits for onOrderCreated to call back in; with one, it hands the string to PayManager.
     * Submit stays disabled until updatePayState or onRestart re-enables it.
     */
    private void startPay() {
        if (order == null) {
            return;
        }

        if (payType == 0) {
            showToast(R.string.cpmphone_choose_pay_type);
            return;
        }

        // Maps the screen's pay type to the gateway's type; a non-positive value means the channel
        // cannot be launched.
        int gatewayPayType = CpmUtil.getPayChannelType(payType);
        if (gatewayPayType <= 0) {
            showToast(R.string.cpmphone_unsupported_pay_type);
            return;
        }

        submitButton.setEnabled(false);

        String orderString = payOrderStrings.get(payType);
        if (TextUtils.isEmpty(orderString)) {
            PayReq payReq = new PayReq();
            payReq.setClientIp(NetworkUtils.getIPAddress(true));
            payReq.setOrderCode(order.getOrderCode());
            payReq.setUserId(payModel.clientId);
            payReq.setPayType(payType);
            payReq.setRoomName(order.getRoomName());

            payModel.createOrder(payReq);

        } else {
            // For gateway type 3 only the part returned by extractUnionPayTn is passed to the
            // channel; the full cached string is still read later for the transaction time.
            if (gatewayPayType == 3) {
                orderString = CpmUtil.extractUnionPayTn(orderString);
                AppLogger.debug("PayActivity2", "onPayOrder() orderString = " + orderString);
            }
            PayManager.with(this)
                    .setPayType(gatewayPayType)
                    .setOrderString(orderString)
                    .setListener(new PayListener() {
                        @Override
                        public void onPaySuccess(@NonNull String result) {
                            // After the channel reports success, the result is confirmed with the
                            // server through a check that matches the pay type, and its LiveData
                            // drives the final state.
                            AppLogger.debug("PayActivity2", "onPaySuccess(): payType = [" + payType + "], result = [" + result + "]");

                            OrderPayReq orderPayReq = new OrderPayReq();
                            orderPayReq.setOrderCode(order.getOrderCode());
                            orderPayReq.setPayType(payType);
                            switch (payType) {
                                // Pay type 1 stores the timestamp parsed from the channel result
                                // on the order before the server check, so state 2 can show it.
                                case 1: {
                                    order.setPayTime(CpmUtil.extractAlipayTimestamp(result));

                                    RoomResult roomResult = new RoomResult();
                                    roomResult.setRoomCode(order.getRoomCode());
                                    roomResult.setResult(result);

                                    payModel.checkAliPay(roomResult, orderPayReq);
                                    break;
                                }
                                case 2: {
                                    OrderRoomReq req = new OrderRoomReq();
                                    req.setOrderId(order.getOrderCode());
                                    req.setRoomCode(order.getRoomCode());

                                    payModel.queryWxPay(req, orderPayReq, order);
                                    break;
                                }
                                // Every pay type other than 1 and 2 takes this branch, which reads
                                // the transaction time from the cached order string for the query.
                                default: {
                                    OrderRoomReq.TxnTimeReq req = new OrderRoomReq.TxnTimeReq();
                                    req.setOrderId(order.getOrderCode());
                                    req.setRoomCode(order.getRoomCode());
                                    req.setTxnTime(CpmUtil.extractUnionPayTime(payOrderStrings.get(payType)));

                                    payModel.queryUnionPay(req, orderPayReq, order);
                                    break;
                                }
                            }
                        }

                        // A channel failure undoes the server order, which lets onUndoResult clear
                        // the cached string, and shows state 4 so the user can pay again.
                        @Override
                        public void onPayFail(int code, @NonNull String message) {
                            payModel.undoOrder(order.getOrderCode());

                            showToast(message);

                            updatePayState(4);
                        }
                    });
        }
    }

    /**
     * Submit is re-enabled before any early return so the user can always retry; a repeated state
     * is ignored, so the operation is tracked once per change.
     */
    private void updatePayState(int newPayState) {
        submitButton.setEnabled(true);
        if (order == null) {
            return;
        }

        if (payStateView.getPayState() == newPayState) {
            return;
        }

        // Reports the outcome with success set only for state 2, tagged with the order code and
        // the display name of the chosen channel.
        OperationReporter.trackOperation(4098, newPayState == 2, new HashMap<String, String>() {
            {
                put("key_order_id", order.getOrderCode());
                put("key_pay_type", CpmUtil.getPayChannelName(PayActivity2.this, payType));
            }
        });

        titleBar.setCenterTitleRes(R.string.cpmphone_pay_result)
                .setLeftIconVisibility(View.GONE)
                .setRightTextClickListener(this::onCloseClick);
        payStateView.setPayState(newPayState);
        payStateView.setOrderCode(false, order.getOrderCode());
        switch (newPayState) {
            // States 1 and 4 keep the order payable: channels and fee list stay visible and the
            // button offers paying again.
            case 1:
            case 4:
                titleBar.setRightTextRes(R.string.cpmphone_quit_payment);
                payStateView.setOrderState(getString(R.string.cpmphone_order_state_unpayed));
                payChannelView.setVisibility(View.VISIBLE);
                viewAnimator.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.cpmphone_pay_again);
                break;
            // State 2 is final: it shows pay time and channel, hides the channel picker and fee
            // list, stops the remaining-time polling and posts the success event.
            case 2:
                titleBar.setRightTextRes(R.string.cpmphone_finish);
                payStateView.setPayTime(order.getPayTime());
                payStateView.setPayChannel(payType);
                payChannelView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_tag_amount)).setText(R.string.cpmphone_pay_amount);
                viewAnimator.setVisibility(View.GONE);
                payModel.stopPolling();
                EventBus.getDefault().post("cpmphone_pay_order_success");
                break;
            default:
                break;
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Each fee row shows the fee name, a price subtitle that is either plain text or a map of
     * labels to values, and the formatted total; the divider is hidden on the last row, so with 3
     * items positions 0 and 1 show it and position 2 does not.
     */
    private BaseFeeAdapter<RoomBillPackage> createFeeAdapter() {
        return new BaseFeeAdapter<RoomBillPackage>(this) {
            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position,
                                    int itemType, @NonNull RoomBillPackage item) {
                FeeItemView itemView = (FeeItemView) holder.itemView;
                itemView.setTitle(CpmUtil.getFeeTypeName(item.getUsageType(), item.getFeeName()));
                Object priceInfo = item.getPriceMap();
                if (priceInfo instanceof CharSequence) {
                    itemView.setSubtitle(((CharSequence) priceInfo));
                } else {
                    //noinspection unchecked
                    itemView.setSubtitle((LinkedHashMap<String, String>) priceInfo);
                }
                itemView.setRightDesc(CpmUtil.formatPriceString(item.getTotalPrice()));
                itemView.setLineVisible(position < getData().size() - 1);
            }
        };
    }

    private ViewAnimator viewAnimator;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private RecyclerView feeRecyclerView;
    private BaseFeeAdapter<RoomBillPackage> feeAdapter;
    private PayStateView payStateView;
    private PayChannelView payChannelView;
    private TextView moreButton, submitButton;

    /**
     * Survives configuration changes and owns every request; each public call sets getError() to a
     * (true, message) pair before the request and back to (false, null) when it finishes, then
     * publishes the response on its own LiveData.
     */
    public static final class PayModel extends RxViewModel {
        public final MutableLiveData<ApiResponse2<Pair<Integer, String>>> createOrderResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Boolean>> aliPayCheckResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Boolean>> wxPayResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Boolean>> unionPayResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Boolean>> cancelResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Boolean>> undoResult =
                new MutableLiveData<>();

        public final MutableLiveData<ApiResponse2<OrderRes2>> orderDetailResult =
                new MutableLiveData<>();
        public final MutableLiveData<ApiResponse2<Long>> leftTimeResult =
                new MutableLiveData<>();

        /**
         * Person id sent as the user id in PayReq and as the client id in cancel and undo calls.
         */
        public final String clientId = HiAccountUtils.getPersonId();
        private final PaymentSourceV2 payService =
                PaymentSources.getInstance().getPaymentSourceV2();

        public void createOrder(@NonNull PayReq payReq) {
            getError().setValue(Pair.create(true, "正在生成订单..."));
            payService.payOrder(payReq)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(response -> onCreateOrderDone(payReq, response)));
        }

        /**
         * Wraps the returned order string together with the pay type it was requested for, so the
         * activity can cache it under the right key.
         */
        private void onCreateOrderDone(PayReq payReq, ApiResponse2<String> response) {
            getError().setValue(Pair.create(false, null));
            if (response.isSuccess()) {
                createOrderResult.setValue(ApiResults.success(
                        Pair.create(payReq.getPayType(), response.getData())));
            } else {
                createOrderResult.setValue(ApiResults.failure(response.getMsg()));
            }
        }

        public void checkAliPay(@NonNull RoomResult roomResult, @NonNull OrderPayReq orderPayReq) {
            getError().setValue(Pair.create(true, "验证中..."));
            // The in-pay mark is sent first and its errors are turned into completion, so a failed
            // mark never blocks the Alipay check that follows.
            Completable.fromSingle(payService.setInPay(orderPayReq))
                    .onErrorComplete()
                    .andThen(payService.checkAliPay(roomResult))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.<Boolean>responseObserver(false, this::onAliPayCheckDone));
        }

        private void onAliPayCheckDone(ApiResponse2<Boolean> response) {
            getError().setValue(Pair.create(false, null));
            aliPayCheckResult.setValue(response);
        }

        public void queryWxPay(@NonNull OrderRoomReq req, @NonNull OrderPayReq orderPayReq,
                               @NonNull OrderRes2 order) {
            getError().setValue(Pair.create(true, "验证中..."));
            Completable.fromSingle(payService.setInPay(orderPayReq))
                    .onErrorComplete()
                    .andThen(payService.queryWxPayResult(req))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.<TradeQueryResult>responseObserver(response -> onWxPayQueried(order, response)));
        }

        /**
         * Converts the trade query into a Boolean response: code "0" when the trade succeeded,
         * otherwise the gateway error code, with the pay time copied onto the order the activity
         * shares.
         */
        private void onWxPayQueried(OrderRes2 order, ApiResponse2<TradeQueryResult> response) {
            getError().setValue(Pair.create(false, null));
            ApiResponse2<Boolean> result;
            if (response.isSuccess()) {
                TradeQueryResult data = response.getData();
                result = new ApiResponse2<>(data.isTradeSuccess() ? "0" : data.getErrCode(), data.getErrCodeDes());
                result.setData(data.isTradeSuccess());

                order.setPayTime(CpmUtil.getUnescapedPayTime(data));
            } else {
                result = new ApiResponse2<>(response.getCode(), response.getMsg());
                result.setData(false);
            }
            wxPayResult.setValue(result);
        }

        public void queryUnionPay(@NonNull OrderRoomReq.TxnTimeReq req, @NonNull OrderPayReq orderPayReq,
                                  @NonNull OrderRes2 order) {
            getError().setValue(Pair.create(true, "验证中..."));
            // Each union pay query result is parsed, and a retryable pending result throws so
            // retryWhen can resubscribe to the query.
            Completable.fromSingle(payService.setInPay(orderPayReq))
                    .onErrorComplete()
                    .andThen(payService.queryUPPayResult(req)
                            .map(apiResponse -> parseUnionPayResult(order, apiResponse))
                            .retryWhen(PayModel::retryUnionPay))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.<Boolean>responseObserver(this::onUnionPayQueried));
        }

        @NonNull
        private static ApiResponse2<Boolean> parseUnionPayResult(@NonNull OrderRes2 order,
                                                                 @NonNull ApiResponse2<PayResult> response)
                throws Exception {
            // When parsing gets past unwrapping, the response code is always "0", and the Boolean
            // data carries whether the payment succeeded.
            PayResult payResult = ApiResults.unwrapDataChecked(response, true);

            ApiResponse2<Boolean> result = new ApiResponse2<>("0", payResult.getErrCodeDes());
            result.setData(payResult.isSuccess());

            if (payResult.isSuccess()) {
                order.setPayTime(CpmUtil.formatTxnTime(payResult.getTimeEnd()));
            } else if (payResult.isRetryable()) {
                throw new BBGException(3L);
            }
            return result;
        }

        // Retries while the result is not yet confirmed (error code 3), at most three times.
        private static Publisher retryUnionPay(@NonNull Flowable<Throwable> flowable) throws Exception {
            // The counter is shared across emissions: errors see counts 0, 1 and 2 and
            // resubscribe, the fourth sees 3 and ends retries; any error other than code 3 also
            // ends them at once.
            final AtomicInteger retryCount = new AtomicInteger();
            return flowable.takeWhile(throwable ->
                    throwable instanceof BBGException
                            && ((BBGException) throwable).getLongCode() == 3L
                            && retryCount.getAndIncrement() != 3);
        }

        private void onUnionPayQueried(ApiResponse2<Boolean> response) {
            getError().setValue(Pair.create(false, null));
            unionPayResult.setValue(response);
        }

        /**
         * Cancels the order for this client; onCancelDone publishes the result so the activity can
         * close on success.
         */
        public void cancelOrder(@NonNull String orderCode) {
            getError().setValue(Pair.create(true, "取消支付中..."));
            payService.cancelOrder(orderCode, clientId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onCancelDone));
        }

        private void onCancelDone(ApiResponse2<Boolean> response) {
            getError().setValue(Pair.create(false, null));
            cancelResult.setValue(response);
        }

        /**
         * Runs without a progress message; its result only feeds onUndoResult, which clears the
         * cached order string.
         */
        public void undoOrder(@NonNull String orderCode) {
            payService.undoOrder(orderCode, clientId)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, undoResult::setValue));
        }

        /**
         * The pending-payment check runs inside doOnSuccess, so orderDetailResult receives the
         * detail only after that check returns.
         */
        public void loadOrderDetail(@NonNull String orderCode) {
            payService.getOrderDetail(orderCode)
                    .doOnSuccess(this::checkPendingPayment)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(orderDetailResult::setValue));
        }

        // For an order in status 2, queries the channel and undoes the order when the trade was not paid.
        private void checkPendingPayment(ApiResponse2<OrderRes2> apiResponse2) throws Exception {
            // A response without data skips the check and the detail is still delivered unchanged.
            OrderRes2 order = apiResponse2.getData();
            if (order == null) {
                return;
            }

            int payType = order.getPayType();
            if (order.getOrderStatus() != 2) {
                return;
            }

            OrderRoomReq req = new OrderRoomReq();
            req.setOrderId(order.getOrderCode());
            req.setRoomCode(order.getRoomCode());

            boolean paid = false;
            // Only pay types 1 and 2 are queried; blockingGet waits for the channel answer, and
            // any query error counts as false, so no undo happens.
            switch (payType) {
                case 1:
                    paid = payService.queryAliPayResult(req)
                            .map(PayModel::isAliPayPaid)
                            .onErrorReturnItem(false)
                            .blockingGet();
                    break;
                case 2:
                    paid = payService.queryWxPayResult(req)
                            .map(PayModel::isWxPayPaid)
                            .onErrorReturnItem(false)
                            .blockingGet();
                    break;
                default:
                    break;
            }

            if (paid) {
                // Fire-and-forget undo: a failure is replaced by a Single that never emits, so it
                // ends silently and only a successful undo posts the event.
                payService.undoOrder(order.getOrderCode(), clientId)
                        .doOnSuccess(PayModel::onUndoDone)
                        .onErrorResumeNext(Single.never())
                        .subscribe();
            }
        }

        /**
         * Returns true when there is no trade data or when the trade is pending or closed.
         */
        private static Boolean isAliPayPaid(@NonNull ApiResponse2<TradeStatusResp> response) throws Exception {
            return response.getData() == null || response.getData().isTradePendingOrClosed();
        }

        /**
         * Returns true only when trade data exists and reports the trade as not paid.
         */
        private static Boolean isWxPayPaid(@NonNull ApiResponse2<TradeQueryResult> response) throws Exception {
            return response.getData() != null && response.getData().isTradeNotPaid();
        }

        private static void onUndoDone(ApiResponse2<Boolean> apiResponse2) throws Exception {
            if (apiResponse2.isSuccess()) {
                EventBus.getDefault().post("cpmphone_undo_order_success");
            }
        }

        /**
         * Handle of the running remaining-time poll, kept so stopPolling can end it and
         * startPolling never runs two at once.
         */
        private Disposable pollingDisposable;

        // Refreshes the order's remaining payment time once a minute.
        private void startPolling(@NonNull String orderCode) {
            // The first tick fires immediately, then every minute; after an error the chain
            // switches to a stream that never emits, so polling stops quietly until startPolling
            // is called again.
            stopPolling();
            pollingDisposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                    .flatMap(aLong -> fetchLeftTime(orderCode, aLong))
                    .compose(Transformers.<ApiResponse2<Long>>observableSchedulers())
                    .compose(getTransformer())
                    .doOnEach(Observers.responseObserver(false, leftTimeResult::setValue))
                    .onErrorResumeNext(Observable.never())
                    .subscribe();
        }

        /**
         * The tick value is ignored; each tick requests the same order's remaining time.
         */
        private ObservableSource<ApiResponse2<Long>> fetchLeftTime(@NonNull String orderCode, Long aLong)
                throws Exception {
            return payService.getOrderLeftTime(orderCode);
        }

        /**
         * Called when payment succeeds; clearing the handle makes repeated calls harmless.
         */
        public void stopPolling() {
            if (pollingDisposable != null) {
                pollingDisposable.dispose();
                pollingDisposable = null;
            }
        }
    }
}
