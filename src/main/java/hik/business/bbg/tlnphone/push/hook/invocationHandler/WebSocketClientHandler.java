/*
 * Handles calls for a proxy around a HiWebSocketClient. Each call is logged at error level by
 * method name and then forwarded to the stored client, and the client's result is returned.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.IProxyHandler;

import java.lang.reflect.Method;

import unnamed.TlnpushLogger;
import hik.common.hi.core.server.client.msg.protocol.HiWebSocketClient;

/**
 * websocket 客户端代理
 * <p>
 * hook 变量方法
 */
@Keep
public class WebSocketClientHandler implements IProxyHandler {

    private static final String TAG = "WebSocketClientHandler";

    // 动态代理 变量对象
    private HiWebSocketClient webSocketClient;
    private static final String CLOSE = "close";

    public WebSocketClientHandler(HiWebSocketClient webSocketClient) {
        this.webSocketClient = webSocketClient;
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args) throws Throwable {
        // 处理代理方法
        disposeProxyMethod(method);

        // The call is invoked on the stored client rather than on the proxy, so it does not come
        // back into this handler.
        return HookHandler.executeInvoke(webSocketClient, method, args);
    }

    /**
     * A close call produces two log entries and any other method produces one.
     */
    private void disposeProxyMethod(Method method) {

        if (CLOSE.equals(method.getName())){
            TlnpushLogger.error(TAG, "websocket代理方法 : " + method.getName());
        }
        
        TlnpushLogger.error(TAG, "websocket代理方法websocket代理方法 : " + method.getName());
    }
}
