package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.business.ebg.pay.PayType;
import hik.business.ebg.pay.core.IPay;
import hik.business.ebg.pay.core.PayListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Starts a payment of one order string through the channel of its pay type ({@link PayType}):
 * Alipay, WeChat Pay or UnionPay. The channel's answer goes to the listener.
 */
public final class PayManager {
    private final Activity activity;
    private int payType;
    private String payInfo;

    private PayManager(Activity activity) {
        this.activity = activity;
    }

    public static PayManager with(@NonNull Activity activity) {
        return new PayManager(activity);
    }

    public PayManager setPayType(@PayType int payType) {
        this.payType = payType;
        return this;
    }

    public PayManager setPayInfo(String payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    public PayManager setOrderString(String orderString) {
        return setPayInfo(orderString);
    }

    /** Sets the listener and starts the payment. */
    public void setListener(@NonNull PayListener listener) {
        pay(listener);
    }

    public void pay(@NonNull PayListener listener) {
        IPay pay = createPay();
        if (pay == null) {
            listener.onPayFail(-1, "不支持的支付方式");
        } else if (!pay.isAppInstalled() && !pay.isSupportH5()) {
            listener.onPayFail(-1, "请先安装" + pay.getAppName());
        } else {
            pay.pay(payInfo == null ? "" : payInfo, listener);
        }
    }

    @Nullable
    private IPay createPay() {
        switch (payType) {
            case PayType.AliPay:
                return new AliPay(activity);
            case PayType.WxPay:
                return new WxPay(activity, payInfo);
            case PayType.UpPay:
            case PayType.UpPhonePay:
                return new UnionPayImpl(activity);
            default:
                return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Alipay: "9000" paid, "8000"/"6004" result to be confirmed with the server, anything else failed. */
    static final class AliPay implements IPay {
        private final Activity activity;

        AliPay(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isSupportH5() {
            return true;
        }

        @Override
        public boolean isAppInstalled() {
            return isInstalled(activity, "com.eg.android.AlipayGphone");
        }

        @Override
        public String getAppName() {
            return "支付宝";
        }

        @Override
        public void pay(@NonNull String orderInfo, @NonNull PayListener listener) {
            Single.fromCallable(() -> new PayTask(activity).payV2(orderInfo, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onResult(result, listener),
                            e -> listener.onPayFail(-1, String.valueOf(e.getMessage())));
        }

        private static void onResult(Map<String, String> result, PayListener listener) {
            String status = result.get("resultStatus");
            if ("9000".equals(status) || "8000".equals(status) || "6004".equals(status)) {
                String text = result.get("result");
                listener.onPaySuccess(text == null ? "" : text);
            } else {
                String memo = result.get("memo");
                int code = -1;
                try {
                    code = Integer.parseInt(status);
                } catch (NumberFormatException ignored) {
                    // keeps -1
                }
                listener.onPayFail(code, memo == null ? "支付失败" : memo);
            }
        }
    }

    /** WeChat Pay: the order string is the JSON of the pay request; the answer comes to WXPayEntry. */
    static final class WxPay implements IPay {
        private final IWXAPI api;
        private final String appId;

        WxPay(Context context, String orderString) {
            String id = null;
            try {
                id = JsonParser.parseString(orderString).getAsJsonObject().get("appid").getAsString();
            } catch (RuntimeException ignored) {
                // no app id: sendReq refuses the request
            }
            appId = id;
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        }

        @Override
        public boolean isSupportH5() {
            return false;
        }

        @Override
        public boolean isAppInstalled() {
            return api.isWXAppInstalled();
        }

        @Override
        public String getAppName() {
            return "微信";
        }

        @Override
        public void pay(@NonNull String orderString, @NonNull PayListener listener) {
            JsonObject json;
            try {
                json = JsonParser.parseString(orderString).getAsJsonObject();
            } catch (RuntimeException e) {
                listener.onPayFail(-1, "支付参数错误");
                return;
            }
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = text(json, "partnerid");
            req.prepayId = text(json, "prepayid");
            req.packageValue = text(json, "package");
            req.nonceStr = text(json, "noncestr");
            req.timeStamp = text(json, "timestamp");
            req.sign = text(json, "sign");
            api.registerApp(appId);
            PayCallbackDispatcher.getInstance().setDelegate(listener);
            if (!api.sendReq(req)) {
                PayCallbackDispatcher.getInstance().onPayFail(-1, "支付参数错误");
            }
        }

        private static String text(JsonObject json, String key) {
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
        }
    }
}
