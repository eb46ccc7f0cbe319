/*
 * Hands a share request to the QQ SDK from a short-lived activity and reports the outcome as a
 * toast. start packs the caller's share bundle with the app id and a mode number; onCreate reads
 * them back, builds a Tencent instance and calls QQ share, Qzone share or Qzone publish. The SDK's
 * reply arrives through onActivityResult, which forwards it so that the IUiListener callbacks
 * below run; success, error and cancel each show a toast and finish the activity.
 */
package hik.business.ebg.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import hik.business.ebg.share.R;
import hik.business.ebg.share.core.ShareProvider;

import unnamed.ShareUtils;

public class QQShareEntry extends Activity implements IUiListener {

    /**
     * mode picks the SDK call in onCreate: 0 shares to QQ, 1 shares to Qzone, 2 publishes to
     * Qzone, and any other value falls back to the QQ share of case 0.
     */
    public static void start(Context context, Bundle params, String appId, int mode) {
        context.startActivity(new Intent(context, QQShareEntry.class)
                .putExtras(params)
                .putExtra("qq_app_id", appId)
                .putExtra("extra_mode", mode));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Tencent tencent = Tencent.createInstance(getIntent().getStringExtra("qq_app_id"), getApplicationContext(), ShareProvider.getAuthority(this));
        int mode = getIntent().getIntExtra("extra_mode", 0);
        // getExtras returns the whole bundle, so the app id and mode extras travel to the SDK
        // together with the caller's share fields.
        final Bundle params = getIntent().getExtras();
        switch (mode) {
            default:
            case 0:
                tencent.shareToQQ(this, params, this);
                break;
            case 1:
                tencent.shareToQzone(this, params, this);
                break;
            case 2:
                tencent.publishToQzone(this, params, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share and Qzone share request codes
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onComplete(Object response) {
        ShareUtils.showToastRes(this, R.string.share_share_success);
        finish();
    }

    @Override
    public void onError(UiError e) {
        if (e.errorCode == -6) {
            ShareUtils.showToastRes(this, R.string.share_qq_not_install);
        } else {
            ShareUtils.showToastRes(this, R.string.share_share_fail);
        }
        finish();
    }

    @Override
    public void onCancel() {
        ShareUtils.showToastRes(this, R.string.share_share_cancel);
        finish();
    }

    @Override
    public void onWarning(int code) {
        // Only this warning code shows a toast; other codes are ignored, and the activity stays
        // open because finish is not called here.
        if (code == -19) {
            ShareUtils.showToast(this, "请授权手Q访问分享的文件的读取权限!");
        }
    }
}
