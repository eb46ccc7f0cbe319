/*
 * Payment implementation for UnionPay that checks for the wallet app through UPPayAssistEx and
 * starts a payment through UPPayEntry. It registers the caller's listener with
 * PayCallbackDispatcher, and the shared dispatcher passes the next result to that listener.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unionpay.UPPayAssistEx;

import hik.business.ebg.pay.core.IPay;
import hik.business.ebg.pay.core.PayListener;
import hik.business.ebg.pay.up.UPPayEntry;

/**
 * @intro 银联支付
 */

public class UnionPayImpl implements IPay {

    private final Context context;

    public UnionPayImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAppInstalled() {
        return UPPayAssistEx.checkWalletInstalled(context);
    }

    @Override
    public void pay(@NonNull String payData, @NonNull PayListener listener) {
        UPPayEntry.startPay(context, payData);
        // 注册支付回调接收分发
        PayCallbackDispatcher.getInstance().setDelegate(listener);
    }

    @Override
    public String getAppName() {
        return "云闪付";
    }


    @Override
    public boolean isSupportH5() {
        return true;
    }
}
