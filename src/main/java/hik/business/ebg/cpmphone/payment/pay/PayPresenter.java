/*
 * Drives the payment screen: each public method starts one request on a shared PayRepository,
 * applies the scheduling and lifecycle transformers, and reports the result to the attached
 * PayView through a ResultCallback. Two flows chain requests: verifyPayment and checkPayResult
 * first run the verify request and then, whatever its outcome, the pay or pay-status request.
 * Every method that shows a loading indicator hides it in both its success and error callbacks, so
 * the view is not left with it showing once the chain ends.
 */
package hik.business.ebg.cpmphone.payment.pay;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.bean.OrderDto;

import io.reactivex.SingleSource;

import unnamed.ApiException;
import unnamed.ApiResponse2;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.PayRepository;
import unnamed.PayRequest;
import unnamed.VerifyRequest;
import unnamed.SubmitPayRequest;
import unnamed.CheckPayRequest;
import unnamed.PayResult;

public class PayPresenter extends RxPresenter<PayContract.PayView>
        implements PayContract.IPayPresenter
{
    /**
     * One repository is created per presenter and shared by every request below.
     */
    private final PayRepository repository;

    public PayPresenter(Context context)
    {
        super(context);
        repository = new PayRepository();
    }

    /**
     * Asks the server for payment parameters, with no loading indicator. On success the raw string
     * goes to the view together with the pay type taken from the same request object.
     */
    public void submitPay(@NonNull final SubmitPayRequest request)
    {
        repository.submitPay(request)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s)
                    {
                        getView().onPayParamsReady(request.getPayType(), s);
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().onPayRequestError(e.getMessage());
                    }
                }));
    }

    public void verifyPayment(@NonNull final PayRequest payRequest, @NonNull VerifyRequest verifyRequest)
    {
        // Hidden again in both callbacks below.
        getView().showLoading("验证中...");
        repository.verify(verifyRequest)
                .onErrorReturnItem(ResponseParser.wrap(new Object()))
                .flatMap(response -> payAfterVerify(payRequest, response))
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response)
                    {
                        getView().hideLoading();
                        getView().onPayResult(response);
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().hideLoading();
                        getView().onPayException(e.getMessage());
                    }
                }));
    }

    /**
     * The verify response is ignored; this only places the pay request after verification has
     * finished.
     */
    private SingleSource payAfterVerify(PayRequest payRequest, ApiResponse2 response) throws Exception
    {
        return repository.pay(payRequest);
    }

    /**
     * Same chain as verifyPayment, but the second step queries the payment status instead of
     * paying.
     */
    public void checkPayResult(@NonNull final CheckPayRequest payRequest, @NonNull VerifyRequest verifyRequest)
    {
        getView().showLoading("验证中...");
        repository.verify(verifyRequest)
                .onErrorReturnItem(ResponseParser.wrap(new Object()))
                .flatMap(response -> fetchPayResult(payRequest, response))
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<PayResult>() {
                    @Override
                    public void onSuccess(@NonNull PayResult payResult)
                    {
                        getView().hideLoading();
                        // Reported as paid only when both codes equal "SUCCESS"; calling equals on
                        // the constant also makes a null code count as unpaid. For example,
                        // returnCode "SUCCESS" with resultCode "FAIL" gives false.
                        getView().onPayStatusChecked("SUCCESS".equals(payResult.getReturnCode())
                                && "SUCCESS".equals(payResult.getResultCode()));
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().hideLoading();
                        getView().onPayFlowError(e.getMessage());
                    }
                }));
    }

    /**
     * Like payAfterVerify, the verify response is unused.
     */
    private SingleSource fetchPayResult(CheckPayRequest payRequest, ApiResponse2 response) throws Exception
    {
        return repository.queryPayResult(payRequest);
    }

    /**
     * Cancels the order by its code; an error is shown as a toast rather than through a dedicated
     * view callback.
     */
    public void cancelPay(@NonNull String orderCode)
    {
        getView().showLoading("取消支付中...");
        repository.cancelPay(orderCode)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response)
                    {
                        getView().hideLoading();
                        getView().onCancelPaySuccess();
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().hideLoading();
                        getView().onToastMessage(e.getMessage());
                    }
                }));
    }

    /**
     * Fetches one order for the view; the loading indicator is shown with no message.
     */
    public void loadOrder(@NonNull String orderCode)
    {
        getView().showLoading(null);
        repository.getOrder(orderCode)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<OrderDto>() {
                    @Override
                    public void onSuccess(OrderDto orderDto)
                    {
                        getView().hideLoading();
                        getView().onOrderLoaded(orderDto);
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().hideLoading();
                        getView().onOrderLoadError(e.getMessage());
                    }
                }));
    }

    public void loadCount(@NonNull String roomCode)
    {
        repository.getCount(roomCode)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long count)
                    {
                        // The conditional has type long, so the null check avoids unboxing a null
                        // Long; a missing count shows as 0. Failures go to onRefreshError, and no
                        // loading indicator is involved.
                        getView().updateCountdown(count == null ? 0 : count);
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        getView().onRefreshError(e.getMessage());
                    }
                }));
    }
}
