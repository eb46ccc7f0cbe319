// Stand-in for the in-house message push manager (not available); written from its callers.
package hik.common.hi.core.function.msg.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Push by websocket to HiPushAttribute.getPushUrl() (tlnphone gives the mps service's address, e.g.
 * ws://host:port/mps/websocket), else to the platform's /hi/core/v1/msg/websocket; the query gets userIndexCode=ID.
 * Each text frame is a JSON object such as {"module":"...","type_id":"...","result":"..."}; it is handed to every module
 * delegate (HiModuleManager.receiveRemoteNotification(true, map)) on the main thread. The vendor push services (UMENG,
 * FCM) are not available here, so every push type is served by the websocket and reported as WEBSOCKET.
 * The field names below are read by reflection in tlnphone.
 */
public class HiMessagePushManager {
    private static final HiMessagePushManager INSTANCE = new HiMessagePushManager();
    private IHiMessageWebSocketProtocol mMessageWebSocketProtocol = new HiMessageWebsocketProtocol(new Receiver());
    private volatile HiPushAttribute attribute;
    private volatile OnHiMessagePushManagerCallback callback;

    public static HiMessagePushManager getInstance() {
        return INSTANCE;
    }

    public void setPushAttribute(HiPushAttribute attribute) {
        this.attribute = attribute;
    }

    public void setHiMessagePushManagerCallback(OnHiMessagePushManagerCallback callback) {
        this.callback = callback;
    }

    public boolean open() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        String pushUrl = attribute == null ? null : attribute.getPushUrl();
        HttpUrl url = TextUtils.isEmpty(pushUrl) ? HiCoreServerClient.getInstance().platformUrl("/hi/core/v1/msg/websocket")
                : HttpUrl.parse(pushUrl.regionMatches(true, 0, "ws", 0, 2) ? "http" + pushUrl.substring(2) : pushUrl);
        if (account == null || url == null) return false;
        boolean opened = mMessageWebSocketProtocol.connect(
                url.newBuilder().addQueryParameter("userIndexCode", account.getUserIndexCode()).build().toString());
        OnHiMessagePushManagerCallback cb = callback;
        if (opened && cb != null) cb.messagePushOpen(HiPushType.WEBSOCKET);
        return opened;
    }

    public void close() {
        mMessageWebSocketProtocol.close();
        OnHiMessagePushManagerCallback cb = callback;
        if (cb != null) cb.messagePushClose();
    }

    private class Receiver implements OnHiWebSocketCallback {
        @Override
        public void receivedMessage(final Map<String, Object> map) {
            new Handler(Looper.getMainLooper()).post(() -> HiModuleManager.getInstance().receiveRemoteNotification(true, map));
        }

        @Override
        public void connectFailed() {
            OnHiMessagePushManagerCallback cb = callback;
            if (cb != null) cb.messagePushClose();
        }
    }
}
