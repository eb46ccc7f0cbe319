/*
 * Intercepts HiMessagePushManager's websocket protocol through reflection. It reads the manager's
 * "mMessageWebSocketProtocol" field and swaps the protocol's "mReceiverCallback" for a
 * WrapHiWebSocketCallBack around the old callback. It then puts a dynamic proxy into that field,
 * and the proxy's calls pass through HiMessageWebSocketProtoclHandler to the real protocol. The
 * real protocol is cached in a static field, so getWebSocketConnectStatus can later reach its
 * "mWebSocketClient" socket.
 */
package hik.business.bbg.tlnphone.push.hook;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.invocationHandler.HiMessageWebSocketProtoclHandler;
import hik.business.bbg.tlnphone.push.hook.wrap.WrapHiWebSocketCallBack;
import hik.business.bbg.tlnphone.push.uitls.ReflectUtils;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;

import java.net.Socket;

import unnamed.TlnpushLogger;
import hik.common.hi.core.server.client.msg.protocol.HiWebSocketClient;

/**
 * 功能：监听websocket 连接状态
 */
@Keep
public class WebsocketConnectHook {

    private static final String TAG = "WebsocketConnectHook";

    // 第一次通过反射获取 然后缓存
    private static HiMessageWebsocketProtocol hiMessageWebsocketProtocol;
    // hi 消息接收websocket 回调
    private static final String RECEIVER_CALLBACK = "mReceiverCallback";


    /**
     * Set only after the proxy has been stored. If any earlier step fails or finds nothing, the
     * flag stays false and the next call tries again.
     */
    private static volatile boolean hookWebsocket = false;

    /**
     * hook 消息协议类
     */
    public static void hookHiMessageWebSocketProtocol() {
        if (hookWebsocket){
            // 开启成功无需再来一次
            return;
        }
        // 通过反射获取 消息推送 websocket 协议
        HiMessagePushManager hiMessagePushManager = HiMessagePushManager.getInstance();
        // When the field read gives null, nothing is hooked, the flag stays false and the connect
        // status keeps reporting false.
        hiMessageWebsocketProtocol = ReflectUtils.getObjFeild(hiMessagePushManager, REFLECT_WEBSOCKET_CONNECT);

        if (hiMessageWebsocketProtocol != null) {
            // The receiver callback is wrapped on the real protocol object. Messages delivered by
            // the protocol's own code therefore reach the wrapper even though the proxy only
            // intercepts calls made through the interface.
            try {
                // websocket 接收消息回调
                hookOnHiWebSocketCallback(hiMessageWebsocketProtocol);

                // getInterfaces() returns only the interfaces declared directly by the protocol's
                // concrete class, not those of its superclasses.
                IHiMessageWebSocketProtocol protocolProxy = (IHiMessageWebSocketProtocol)
                        HookProxy.proxy(
                                hiMessageWebsocketProtocol,
                                hiMessageWebsocketProtocol.getClass().getInterfaces(),
                                new HiMessageWebSocketProtoclHandler(hiMessageWebsocketProtocol)
                        );

                // 用代理对象替换原协议
                ReflectUtils.setObjFeild(hiMessagePushManager, protocolProxy, REFLECT_WEBSOCKET_CONNECT);

                // Any Throwable above, including one from the reflective set, skips this line and
                // is logged.
                hookWebsocket = true;
            } catch (Throwable e) {
                TlnpushLogger.error(TAG, "设置代理异常 : " + e.getMessage());
            }
        }
    }

    private static final String REFLECT_WEBSOCKET_CONNECT = "mMessageWebSocketProtocol";

    /**
     * websocket 接收消息回调
     *
     * @param hiMessageWebsocketProtocol
     */
    private static void hookOnHiWebSocketCallback(HiMessageWebsocketProtocol hiMessageWebsocketProtocol) {
        if (hiMessageWebsocketProtocol != null) {
            // 反射服务器接收消息回调
            OnHiWebSocketCallback onHiWebSocketCallback = ReflectUtils.getObjFeild(hiMessageWebsocketProtocol, RECEIVER_CALLBACK);
            // 包/wrap servier 消息回调
            WrapHiWebSocketCallBack wrap = new WrapHiWebSocketCallBack(onHiWebSocketCallback);
            // 设置包装接收服务器消息回调
            ReflectUtils.setObjFeild(hiMessageWebsocketProtocol, wrap, RECEIVER_CALLBACK);
        }
    }

    /**
     * websocket 连接状态
     *
     * @return
     */
    public static boolean getWebSocketConnectStatus() {

        // Gives false until a hook attempt has cached the protocol.
        HiWebSocketClient webSocketClient = getWebSocketClient();

        boolean connectStatus = false;
        if (webSocketClient != null && webSocketClient != null) {
            Socket mSocket = webSocketClient.getSocket();

            if (mSocket != null) {
                // Socket.isConnected() stays true after close, so the closed state is checked too.
                connectStatus = mSocket.isConnected() && !mSocket.isClosed();
            }
        }

        return connectStatus;
    }

    private static final String WEBSOCKET_CLIENT = "mWebSocketClient";

    /**
     * The field is read again on every call, so a client the protocol has since replaced is picked
     * up.
     */
    private static HiWebSocketClient getWebSocketClient() {

        if (hiMessageWebsocketProtocol != null) {
            // 反射获取 HiMessageWebsocketProtocol 中的 mWebSocketClient
            HiWebSocketClient webSocketClient = ReflectUtils.getObjFeild(hiMessageWebsocketProtocol, WEBSOCKET_CLIENT);
            if (webSocketClient != null) {
                return webSocketClient;
            }
        }
        return null;
    }
}
