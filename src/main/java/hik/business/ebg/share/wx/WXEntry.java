/*
 * Receives callbacks from WeChat after the app has sent it a request, turns the result into a
 * toast and closes itself. onCreate builds an IWXAPI from the app id read from manifest meta-data
 * and lets handleIntent dispatch the incoming intent to onReq or onResp; onNewIntent does the same
 * for an intent delivered to an existing instance. Both callbacks end with finish, and extra
 * detail is written to the log only when ShareUtils.debugEnabled is set.
 */
package hik.business.ebg.share.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hik.business.ebg.share.R;

import java.util.Locale;

import unnamed.ShareUtils;

public class WXEntry extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must have run before any later
     * intent is handled.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareUtils.getMetaDataString(this, "wechat_app_id"), false);
        try {
            // Exceptions thrown while handling the intent are logged instead of propagated; in
            // that case no callback runs, so the activity is not finished here.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            ShareUtils.logThrowable(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the call below handles it rather
        // than the intent that created the activity.
        setIntent(intent);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            ShareUtils.logThrowable(e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // get message from WeChat
                onGetMessageRequest();
                break;

            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // show message from WeChat
                logShowMessage((ShowMessageFromWX.Req) req);
                break;
        }
        // finish runs for every request type, including types that neither case handles.
        finish();
    }

    private void onGetMessageRequest() {
    }

    private void logShowMessage(ShowMessageFromWX.Req req) {
        if (ShareUtils.debugEnabled) {
            Bundle bundle = new Bundle();
            // toBundle writes the request's fields into the bundle, whose toString gives a
            // one-line dump for the log.
            req.toBundle(bundle);
            StringBuilder msg = new StringBuilder();
            msg.append("showMsgFromWx: ").append(bundle.toString());
            ShareUtils.log(msg.toString());
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int resId = 0;
        // Each of the four known error codes gets its own message; every other code falls to the
        // unknown message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resId = R.string.share_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resId = R.string.share_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resId = R.string.share_errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                resId = R.string.share_errcode_unsupported;
                break;
            default:
                resId = R.string.share_errcode_unknown;
                break;
        }
        if (resId != 0) {
            ShareUtils.showToastRes(this, resId);
        }
        if (ShareUtils.debugEnabled) {
            String msg = null;
            // Only the five response types below build a message; for any other type msg stays
            // null and the log line reads onResp: null.
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH: // auth response
                    // the app secret is masked so that it never reaches the log
                    String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "***", ((SendAuth.Resp) resp).code);
                    msg = url;
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: // mini program launch
                    WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                    // The Locale only affects number formatting in these patterns; the string
                    // fields are inserted as they are, and null fields print as null.
                    msg = String.format(Locale.getDefault(), "openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
                    break;
                case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE: // subscribe message
                    SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
                    msg = String.format(Locale.getDefault(), "openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved);
                    break;
                case ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW: // business webview
                    WXOpenBusinessWebview.Resp businessResp = (WXOpenBusinessWebview.Resp) resp;
                    msg = String.format(Locale.getDefault(), "businessType=%d\nresultInfo=%s\nret=%d", businessResp.businessType, businessResp.resultInfo, businessResp.errCode);
                    break;
                case ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW: // business view
                    WXOpenBusinessView.Resp openBusinessViewResp = (WXOpenBusinessView.Resp) resp;
                    msg = String.format(Locale.getDefault(), "openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s", openBusinessViewResp.openId, openBusinessViewResp.extMsg, openBusinessViewResp.errStr, openBusinessViewResp.businessType);
                    break;
            }
            ShareUtils.log("onResp: " + msg);
        }
        finish();
    }
}
