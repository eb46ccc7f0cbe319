/*
 * Receives results from the DingTalk share SDK. onCreate builds the API once with the app id from
 * the "dd_app_id" metadata and passes it the launching intent, and onNewIntent passes later
 * intents to that same instance. The SDK then calls onResp, which shows a toast for any code other
 * than success and closes the activity. If creating the API or handling an intent throws, the
 * activity closes with no message.
 */
package hik.business.ebg.share.ddshare;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import hik.business.ebg.share.R;

import unnamed.ShareUtils;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareEntry extends AppCompatActivity implements IDDAPIEventHandler {
    private IDDShareApi shareApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to this activity.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        try {
            shareApi = DDShareApiFactory.createDDShareApi(this, ShareUtils.getMetaDataString(this, "dd_app_id"), false);
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below return this new intent rather than the
        // launching one.
        setIntent(intent);
        try {
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // 钉钉发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到钉钉的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Zero marks "no message", so a successful share closes the activity without a toast.
        int resId = 0;
        switch (resp.mErrCode) {
            case BaseResp.ErrCode.ERR_OK:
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
            // Any code not listed above, including new SDK codes, falls back to the unknown-error
            // message.
            default:
                resId = R.string.share_errcode_unknown;
                break;
        }
        if (resId != 0) {
            ShareUtils.showToastRes(this, resId);
        }
        // The activity finishes after every response, whatever the result.
        finish();
    }
}
