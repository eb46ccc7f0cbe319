/*
 * Connects through a WebSocketPushConnector delegate after first trying to get a device token from
 * UmengManager. With a token, the attribute gets it and the package name; without one, its push
 * type becomes WEBSOCKET. fetchDeviceToken initialises the manager inside the wait callback if
 * needed. It then blocks up to 10, or up to 5 when a token is already known. closeConnect closes
 * the delegate and drops it.
 */
package unnamed;

import android.text.TextUtils;

import hik.common.bbg.tlnphone_net.utils.CountDownLatchUtils.AwiatCallBack;
import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

import java.util.concurrent.CountDownLatch;

public class UmengPushConnector implements ITlnphonePush {

    private ITlnphonePush delegate; //内部委托类

    @Override
    public void init(HiPushAttribute attribute) {
        String token = fetchDeviceToken();
        if (TextUtils.isEmpty(token)) {
            attribute.setPushType(HiPushType.WEBSOCKET);
            TlnpushLogger.debug("TlnphonePushUmeng", "友盟推送初始化失败，修改连接方式");
        } else {
            attribute.setDeviceToken(token);
            attribute.setAppId(AppUtils2.getPackageName());
        }
        openConnect(attribute);
    }

    private String fetchDeviceToken() {
        final UmengManager manager = UmengManager.getInstance();
        final int timeout = TextUtils.isEmpty(manager.takeDeviceToken()) ? 10 : 5;
        CountDownLatchUtils2.awaitCallback(timeout, new AwiatCallBack() {
            @Override
            public String getAwiatData(CountDownLatch countDownLatch) {
                // Initialisation happens inside the wait, so the timeout also covers it.
                if (!manager.isInitialized()) {
                    manager.init();
                }
                return manager.awaitToken(countDownLatch);
            }

            @Override
            public void doCountinue() {
                // NOP
            }
        });
        // Read again after the wait because the token may have arrived during it.
        return manager.takeDeviceToken();
    }

    @Override
    public void openConnect(HiPushAttribute attribute) {
        delegate = new WebSocketPushConnector();
        delegate.init(attribute);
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
