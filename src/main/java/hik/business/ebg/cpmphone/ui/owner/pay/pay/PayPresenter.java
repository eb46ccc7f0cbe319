/*
 * Drives the payment screen. Each call sends one request through a PaymentSource taken once from
 * the PaymentSources singleton, and the result or error message goes to the matching PayView
 * callback. Most requests are composed with Transformers.singleSchedulers() and autoCancel()
 * before subscribing. undoOrder and setInPay instead run on the io scheduler and never report to
 * the view. Both check methods call setInPay first and only then query the payment channel. The
 * order is therefore marked in pay before its state is read. Loading is shown by the check, cancel
 * and detail calls and cleared on both their success and failure paths.
 */
package hik.business.ebg.cpmphone.ui.owner.pay.pay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.gxlog.GLog;

import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.data.bean.OrderRes;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiResults;
import unnamed.OrderPayReq;
import unnamed.OrderRoomReq;
import unnamed.PayReq;
import unnamed.PaymentSource;
import unnamed.PaymentSources;
import unnamed.RoomResult;
import unnamed.TradeQueryResult;

public class PayPresenter extends RxPresenter<PayContract.PayView> implements PayContract.IPayPresenter {
    private static final String TAG = "PayPresenter";

    /**
     * One source instance serves every request of this presenter, including the two chained calls
     * inside each check method.
     */
    private final PaymentSource apiSource = PaymentSources.getInstance().getPaymentSource();

    public PayPresenter(Context context) {
        super(context);
    }

    /**
     * No loading indicator is shown for this request. On failure the view gets only the error
     * message text.
     */
    @Override
    public void payOrder(@NonNull PayReq payReq) {
        apiSource
                .payOrder(payReq)
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<String>() {
                    @Override
                    public void onCallSuccess(String payContent) {
                        handlePaySuccess(payContent);
                    }

                    // Called only from onCallSuccess. payReq is captured from the enclosing
                    // method, so the pay type handed to the view is the one that was requested,
                    // not one read from the reply.
                    public void handlePaySuccess(String payContent) {
                        getView().payOrderSuccess(payReq.getPayType(), payContent);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().payOrderFail(fail.getMessage());
                    }
                }));
    }

    /**
     * The Boolean answer of checkAliPay is handed on as received, after loading is cleared.
     */
    @Override
    public void checkAliPay(@NonNull RoomResult roomResult, @NonNull OrderPayReq orderPayReq) {
        // The onErrorReturnItem below turns a failed setInPay into a success result, so the
        // flatMap still runs the Alipay check. Only a failure of the check itself reaches
        // onCallFail.
        getView().showLoading("验证中...");
        // checkAliPay 前先标记支付中
        apiSource
                .setInPay(orderPayReq)
                .onErrorReturnItem(ApiResults.success(new Object()))
                .flatMap(it -> apiSource.checkAliPay(roomResult))
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.dataObserver(false, new DataCallback<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean payed) {
                        handleAliPayResult(payed);
                    }

                    public void handleAliPayResult(Boolean payed) {
                        // Loading is cleared before the result is passed on, so the view never
                        // gets the result while still showing the loading state.
                        getView().cancelLoading();
                        getView().checkAliPaySuccess(payed);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().cancelLoading();
                        getView().checkAliPayFail(fail.getMessage());
                    }
                }));
    }

    /**
     * Follows the same flow as checkAliPay, but the WeChat query returns a TradeQueryResult that
     * must be interpreted here.
     */
    @Override
    public void checkWxPay(@NonNull OrderRoomReq orderRoomReq, @NonNull OrderPayReq orderPayReq) {
        // As in checkAliPay, a failing setInPay is replaced by a success item, so the WeChat trade
        // query still runs.
        getView().showLoading("验证中...");
        // checkWxPay 前先标记支付中
        apiSource
                .setInPay(orderPayReq)
                .onErrorReturnItem(ApiResults.success(new Object()))
                .flatMap(it -> apiSource.checkWxPay(orderRoomReq))
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<TradeQueryResult>() {
                    @Override
                    public void onCallSuccess(@NonNull TradeQueryResult tradeQueryResult) {
                        handleWxPayResult(tradeQueryResult);
                    }

                    public void handleWxPayResult(@NonNull TradeQueryResult result) {
                        getView().cancelLoading();
                        // Counts as paid only when both the result code and the trade state equal
                        // "SUCCESS". For example, result code "SUCCESS" with a null trade state
                        // gives false, because "SUCCESS".equals(null) is false. Putting the
                        // constant first keeps null fields from throwing.
                        boolean paySuccess = "SUCCESS".equals(result.getResultCode())
                                && "SUCCESS".equals(result.getTradeState());
                        getView().checkWxPaySuccess(paySuccess);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().cancelLoading();
                        getView().checkWxPayFail(fail.getMessage());
                    }
                }));
    }

    /**
     * The Boolean returned by cancelOrder is never examined. Any successful reply is
     * shown as a cancelled order.
     */
    @Override
    public void cancelOrder(@NonNull String orderCode) {
        // Loading is cleared on both paths. On failure only the message text reaches the view.
        getView().showLoading("取消支付中...");
        apiSource
                .cancelOrder(orderCode)
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.dataObserver(false, new DataCallback<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean has) {
                        handleCancelResult(has);
                    }

                    public void handleCancelResult(Boolean has) {
                        getView().cancelLoading();
                        getView().cancelOrderSuccess();
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().cancelLoading();
                        getView().cancelOrderFail(fail.getMessage());
                    }
                }));
    }

    /**
     * Fire-and-forget: an error is logged under TAG and replaced by Single.never(). After that the
     * stream neither succeeds nor fails, so no view callback is made either way.
     */
    @Override
    public void undoOrder(@NonNull String orderCode) {
        apiSource
                .undoOrder(orderCode)
                .onErrorResumeNext(throwable -> {
                    GLog.e(TAG, ApiResults.getErrorMessage(throwable));
                    return Single.never();
                })
                .subscribeOn(Schedulers.io()) // 注意：此处需要子线程执行
                .compose(autoCancel())
                .subscribe();
    }

    /**
     * Uses the same fire-and-forget pattern as undoOrder. The check methods chain their own
     * setInPay call and do not depend on this one.
     */
    @Override
    public void setInPay(@NonNull OrderPayReq orderPayReq) {
        apiSource
                .setInPay(orderPayReq)
                .onErrorResumeNext(throwable -> {
                    GLog.e(TAG, ApiResults.getErrorMessage(throwable));
                    return Single.never();
                })
                .subscribeOn(Schedulers.io()) // 注意：此处需要子线程执行
                .compose(autoCancel())
                .subscribe();
    }

    /**
     * Shows loading with a null message text and clears it on both success and failure before
     * handing on the OrderRes or the error message.
     */
    @Override
    public void getOrderDetail(@NonNull String orderCode) {
        getView().showLoading(null);
        apiSource
                .getOrderDetail(orderCode)
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.dataObserver(true, new DataCallback<OrderRes>() {
                    @Override
                    public void onCallSuccess(OrderRes orderRes) {
                        handleOrderDetail(orderRes);
                    }

                    public void handleOrderDetail(OrderRes orderRes) {
                        getView().cancelLoading();
                        getView().getOrderDetailSuccess(orderRes);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().cancelLoading();
                        getView().getOrderDetailFail(fail.getMessage());
                    }
                }));
    }

    /**
     * No loading is shown for this request, and failure passes only the message text.
     */
    @Override
    public void getOrderLeftTime(@NonNull String orderCode) {
        apiSource
                .getOrderLeftTime(orderCode)
                .compose(Transformers.singleSchedulers())
                .compose(autoCancel())
                .subscribe(Observers.dataObserver(false, new DataCallback<Long>() {
                    @Override
                    public void onCallSuccess(Long leftTime) {
                        handleLeftTime(leftTime);
                    }

                    public void handleLeftTime(Long leftTime) {
                        // A null left time is reported as 0L, so the view always receives a
                        // number. For example, null gives 0 and 90 stays 90.
                        getView().getOrderLeftTimeSuccess(leftTime == null ? 0L : leftTime);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException fail) {
                        getView().getOrderLeftTimeFail(fail.getMessage());
                    }
                }));
    }

}
