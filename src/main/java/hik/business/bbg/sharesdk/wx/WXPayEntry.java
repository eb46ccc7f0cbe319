package hik.business.bbg.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.business.bbg.sharesdk.R;

import unnamed.PayCallbackDispatcher;

/**
 * 微信支付回调: hands the pay response to PayCallbackDispatcher, then closes. Whether the order is
 * paid is asked of the server afterwards.
 */
public class WXPayEntry extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, MetaDataUtils.getMetaDataInApp("wechat_app_id"), false);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        try {
            if (!wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String prepayId = baseResp instanceof PayResp ? ((PayResp) baseResp).prepayId : null;
                PayCallbackDispatcher.getInstance().onPaySuccess(prepayId == null ? "" : prepayId);
            } else {
                int msgResId = baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                        ? R.string.bbg_sharesdk_pay_cancel : R.string.bbg_sharesdk_pay_fail;
                PayCallbackDispatcher.getInstance().onPayFail(baseResp.errCode, getString(msgResId));
            }
        }
        finish();
    }
}
