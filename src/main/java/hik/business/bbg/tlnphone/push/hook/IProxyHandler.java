package hik.business.bbg.tlnphone.push.hook;

import java.lang.reflect.Method;

/**
 * 动态代理方法处理
 */
public interface IProxyHandler {

    Object handle(Object proxy, Method method, Object[] args) throws Throwable;
}
