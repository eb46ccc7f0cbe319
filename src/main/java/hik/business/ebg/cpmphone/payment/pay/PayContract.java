/*
 * Declares the callbacks the pay presenter uses to report to PayActivity (payment parameters,
 * payment and verification results, cancellation, order loading, countdown) and a presenter
 * interface bound to that view.
 */
package hik.business.ebg.cpmphone.payment.pay;

import androidx.annotation.NonNull;

import hik.business.ebg.cpmphone.bean.OrderDto;

import unnamed.IPresenter;
import unnamed.IView;

public interface PayContract {

  interface PayView extends IView {

    /**
     * payType keys the parameters; PayActivity launches Alipay for 1 and WeChat Pay for 2.
     */
    void onPayParamsReady(int payType, @NonNull String payParams);

    void onPayRequestError(@NonNull String message);

    void onPayResult(boolean success);

    void onPayException(@NonNull String message);

    void onPayStatusChecked(boolean success);

    void onPayFlowError(@NonNull String message);

    void onCancelPaySuccess();

    void onToastMessage(@NonNull String content);

    void onOrderLoaded(@NonNull OrderDto orderDto);

    void onOrderLoadError(@NonNull String message);

    /**
     * PayActivity treats a count of zero or less as an expired order and closes.
     */
    void updateCountdown(long count);

    void onRefreshError(@NonNull String message);

  }

  interface IPayPresenter extends IPresenter<PayView> {
  }

}
