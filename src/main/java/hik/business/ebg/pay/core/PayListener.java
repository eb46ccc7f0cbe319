package hik.business.ebg.pay.core;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of IPay.pay as either a sign or an error.
 */
public interface PayListener {

    /**
     * 支付成功回调
     *
     * @param paySign 支付标记
     */
    void onPaySuccess(@NonNull String paySign);

    /**
     * 支付失败回调
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onPayFail(int code, @NonNull String msg);

}
