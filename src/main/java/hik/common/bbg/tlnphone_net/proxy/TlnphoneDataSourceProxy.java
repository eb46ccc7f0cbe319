/*
 * Handler for a dynamic proxy that forwards each call to the wrapped data source after first
 * calling its createRetrofit(), so every call runs after that setup. Failures are unwrapped from
 * InvocationTargetException and rethrown unchanged if they are runtime exceptions or errors.
 * Checked exceptions are wrapped in UndeclaredThrowableException.
 */
package hik.common.bbg.tlnphone_net.proxy;

import androidx.annotation.Keep;

import hik.common.bbg.tlnphone_net.tlnphone.IBaseTlnphoneDataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

import unnamed.TlnpushLogger;

/**
 * 代理工具类
 */
@Keep
public class TlnphoneDataSourceProxy implements InvocationHandler {
    private IBaseTlnphoneDataSource tlnphoneDataSource;

    public TlnphoneDataSourceProxy(IBaseTlnphoneDataSource tlnphoneDataSource) {
        this.tlnphoneDataSource = tlnphoneDataSource;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        TlnpushLogger.error(getClass().getSimpleName(), "method : " + method.getName());
        Object result = "";
        try {
            tlnphoneDataSource.createRetrofit();
            result = method.invoke(tlnphoneDataSource, args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Method.invoke wraps whatever the target threw in InvocationTargetException;
            // unwrapping hands callers the original exception instead of the reflection wrapper.
            Throwable cause = throwable instanceof InvocationTargetException
                    ? ((InvocationTargetException) throwable).getCause() : throwable;
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new UndeclaredThrowableException(cause);
        }
        return result;
    }
}
