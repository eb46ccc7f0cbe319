package hik.common.bbg.tlnphone_net.proxy;

import androidx.annotation.Keep;

import hik.common.bbg.tlnphone_net.tlnphone.IBaseTlnphoneDataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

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
        }
        return result;
    }
}
