/*
 * Receives WeChat open SDK callbacks: each incoming intent is passed to an IWXAPI, and the
 * activity finishes when the SDK does not handle it or throws. onResp turns the response code into
 * an optional short toast and then always finishes.
 */
package hik.business.bbg.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.business.bbg.sharesdk.R;

public class WXEntry extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the application meta-data key wechat_app_id; this call sits
        // outside the try, so only handleIntent failures are caught.
        wxApi = WXAPIFactory.createWXAPI(this, MetaDataUtils.getMetaDataInApp("wechat_app_id"), false);

        try {
            // handleIntent returns false when the SDK cannot process the intent, and the activity
            // then closes instead of staying open with nothing to show.
            if (!wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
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
        // Every request type reaches the default branch and is ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        int errMsgResId;
        // The mapping matches the DD entry: ERR_OK shows nothing, cancel, denial and unsupported
        // each have their own string, and any other code shows the unknown-error text.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                errMsgResId = 0;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errMsgResId = R.string.bbg_sharesdk_errcode_cancel;
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errMsgResId = R.string.bbg_sharesdk_errcode_deny;
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                errMsgResId = R.string.bbg_sharesdk_errcode_unsupported;
                break;

            default:
                errMsgResId = R.string.bbg_sharesdk_errcode_unknown;
        }

        if (errMsgResId != 0) {
            ToastUtils.showShort(errMsgResId);
        }
        finish();
    }
}
