/*
 * Process-wide singleton that forwards one payment result to the listener last passed to
 * setDelegate and then clears it, so each registration receives at most one callback. UnionPayImpl
 * registers its listener here when it starts a payment.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import hik.business.ebg.pay.core.PayListener;

/**
 * @intro 支付结果回调分发执行, 统一收口后再分发
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PayCallbackDispatcher implements PayListener {
    private PayListener delegate;

    private PayCallbackDispatcher() {
    }

    public static PayCallbackDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDelegate(PayListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPaySuccess(@NonNull String message) {
        // The local copy makes the null check and the call use the same listener reference.
        final PayListener listener = delegate;
        if (null != listener) {
            listener.onPaySuccess(message);
            // 处理过后,立即重置
            delegate = null;
        }
    }

    @Override
    public void onPayFail(int code, @NonNull String message) {
        final PayListener listener = delegate;
        if (null != listener) {
            listener.onPayFail(code, message);
            // 处理过后,立即重置
            delegate = null;
        }
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and class
     * initialization creates the single instance once.
     */
    static final class SingletonHolder {
        private final static PayCallbackDispatcher INSTANCE = new PayCallbackDispatcher();
    }
}
