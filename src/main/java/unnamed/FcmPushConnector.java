/*
 * Connects through a WebSocketPushConnector delegate after first trying to obtain an FCM token.
 * With a token, the attribute gets the token, the fixed secret key "fcm" and the package name.
 * Without one, the push type is switched to WEBSOCKET. init blocks in fetchToken during the wait,
 * then openConnect builds a new delegate. closeConnect closes the delegate and drops it.
 */
package unnamed;

import android.text.TextUtils;

import hik.common.bbg.tlnphone_net.utils.CountDownLatchUtils.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

import java.util.concurrent.CountDownLatch;

public class FcmPushConnector implements ITlnphonePush {

    private ITlnphonePush delegate;

    @Override
    public void init(HiPushAttribute attribute) {
        String token = fetchToken();
        if (TextUtils.isEmpty(token)) {
            attribute.setPushType(HiPushType.WEBSOCKET);
            TlnpushLogger.debug("TlnphonePushFcm", "FCM推送初始化失败，修改连接方式");
        } else {
            attribute.setDeviceToken(token);
            attribute.setSecretKey("fcm");
            attribute.setAppId(AppUtils2.getPackageName());
        }
        TlnpushLogger.debug("TlnphonePushFcm", "连接参数信息 : " + attribute.toString());
        openConnect(attribute);
    }

    @Override
    public void openConnect(HiPushAttribute attribute) {
        delegate = new WebSocketPushConnector();
        delegate.init(attribute);
    }

    private String fetchToken() {
        FcmManager manager = FcmManager.getInstance();
        // Waits up to 20 when no token is known yet, else up to 5. The callback hands the latch to
        // FcmManager, so a token that arrives in time ends the wait early.
        CountDownLatchUtils2.awaitCallback(TextUtils.isEmpty(manager.getToken()) ? 20 : 5, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                return manager.awaitToken(countDownLatch);
            }

            @Override
            public void doCountinue() {

            }
        });
        // Read again after the wait because the token may have arrived during it. This call also
        // drops the latch.
        return manager.getToken();
    }

    @Override
    public void closeConnect() {
        stop();
    }

    private void stop() {
        releaseDelegate();
    }

    private void releaseDelegate() {
        if (delegate != null) {
            delegate.closeConnect();
        }
        // Nulled after closing, so a second closeConnect does nothing.
        delegate = null;
    }
}
