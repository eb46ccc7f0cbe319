package hik.business.ebg.pay.up;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.unionpay.UPPayAssistEx;

import unnamed.PayCallbackDispatcher;

/**
 * 银联支付入口: starts the UnionPay plug-in for an order's tn and hands its result to
 * PayCallbackDispatcher. Whether the order is paid is asked of the server afterwards.
 */
public class UPPayEntry extends Activity {
    private static final String EXTRA_TN = "extra_tn";

    public static void startPay(Context context, String tn) {
        Intent intent = new Intent(context, UPPayEntry.class).putExtra(EXTRA_TN, tn);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // "00": the production environment
        int ret = UPPayAssistEx.startPay(this, null, null, getIntent().getStringExtra(EXTRA_TN), "00");
        if (ret != UPPayAssistEx.PLUGIN_VALID) {
            PayCallbackDispatcher.getInstance().onPayFail(ret, "未安装云闪付");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = data == null ? null : data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            String resultData = data.getStringExtra("result_data");
            PayCallbackDispatcher.getInstance().onPaySuccess(resultData == null ? "" : resultData);
        } else if ("fail".equalsIgnoreCase(result)) {
            PayCallbackDispatcher.getInstance().onPayFail(-1, "支付失败");
        } else {
            PayCallbackDispatcher.getInstance().onPayFail(-2, "用户取消了支付");
        }
        finish();
    }
}
