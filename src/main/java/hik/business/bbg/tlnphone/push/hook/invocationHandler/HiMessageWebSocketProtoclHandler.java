/*
 * Supplies the per-call logic for the protocol proxy. connect and close calls are logged by name.
 * Every call, with its original arguments, is forwarded to the real protocol through
 * HookHandler.executeInvoke, and its result is returned unchanged.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.IProxyHandler;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;

import java.lang.reflect.Method;

import unnamed.TlnpushLogger;

/**
 * 消息协议代理
 * <p>
 * hook 变量方法
 */
@Keep
public class HiMessageWebSocketProtoclHandler implements IProxyHandler {

    private static final String TAG = "HiMessageWebSocketProto";

    // 动态代理 变量对象
    private HiMessageWebsocketProtocol hiMessageWebsocketProtocol;
    private static final String CONNECT = "connect";

    public HiMessageWebSocketProtoclHandler(HiMessageWebsocketProtocol hiMessageWebsocketProtocol) {
        this.hiMessageWebsocketProtocol = hiMessageWebsocketProtocol;
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args) throws Throwable {
        // 处理代理方法
        disposeProxyMethod(method);

        // The call goes to the stored real protocol, not to the proxy argument, which would send
        // it back into this handler.
        return HookHandler.executeInvoke(hiMessageWebsocketProtocol, method, args);
    }

    private static final String CLOSE = "close";

    /**
     * Calls with any other method name pass through without being logged.
     */
    public void disposeProxyMethod(Method method) {
        // 记录 connect 和 close 调用
        if (CONNECT.equals(method.getName())){
            TlnpushLogger.debug(TAG, "代理方法 : " + method.getName());
        } else if (CLOSE.equals(method.getName())){
            TlnpushLogger.debug(TAG, "代理方法 : " + method.getName());
        }
    }
}
