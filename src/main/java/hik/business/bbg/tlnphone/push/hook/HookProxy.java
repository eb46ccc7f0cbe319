package hik.business.bbg.tlnphone.push.hook;

import hik.business.bbg.tlnphone.push.hook.invocationHandler.HookHandler;

import java.lang.reflect.Proxy;

/**
 * 创建动态代理对象
 */
public class HookProxy {

    public static Object proxy(Object target, Class<?>[] interfaces, IProxyHandler handler) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, new HookHandler(handler));
    }
}
