/*
 * Connects java.lang.reflect.Proxy to IProxyHandler. Each proxied call goes to the handler, and
 * the handler's result becomes the proxy's return value. executeInvoke is the shared reflective
 * call that both handlers use to reach their real target.
 */
package hik.business.bbg.tlnphone.push.hook.invocationHandler;

import androidx.annotation.Keep;

import hik.business.bbg.tlnphone.push.hook.IProxyHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.TlnpushLogger;

@Keep
public class HookHandler implements InvocationHandler {

    private static final String TAG = "HiMessageWebSocketProto";

    private IProxyHandler proxyHandler;

    public HookHandler(IProxyHandler proxyHandler) {
        this.proxyHandler = proxyHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object object = null;
        try {
            // Any Exception is logged and rethrown to the caller, with the target's own exception
            // unwrapped from InvocationTargetException. Errors pass through.
            object = proxyHandler.handle(proxy, method, args);
        } catch (Exception e) {
            TlnpushLogger.error(TAG, "动态代理异常 : " + e.getMessage());
            // Unwrapping lets the caller see the target's own exception. A raw
            // InvocationTargetException is checked and not declared by the interface methods, so
            // Proxy would wrap it in UndeclaredThrowableException.
            throw e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
        }
        return object;
    }

    /**
     * Method.invoke wraps whatever the target throws in InvocationTargetException, which invoke
     * unwraps above.
     */
    static Object executeInvoke(Object object, Method method, Object[] args) throws Throwable {
        return method.invoke(object, args);
    }

}
