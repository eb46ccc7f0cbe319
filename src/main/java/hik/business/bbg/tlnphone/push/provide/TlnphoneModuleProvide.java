/*
 * Lets other modules register a named callback, send data to it and unregister it, all through the
 * shared ModuleCallbackRegistry singleton. On registration, reflection finds the type argument the
 * callback's class gives ITlnphoneModuleCallBack, and that class is recorded under the same name
 * before the callback itself is registered. sendMsg chooses between a string dispatch and an
 * object dispatch by the runtime type of the message.
 */
package hik.business.bbg.tlnphone.push.provide;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.ModuleCallbackRegistry;
import unnamed.TlnpushLogger;

public class TlnphoneModuleProvide implements ITlnphoneModuleProvide {


    /**
     * 注册模块，并获取模块回调数据
     *
     * @param moduleName 模块名称
     * @param callBack   回调
     */
    @Override
    public void registerModule(String moduleName, ITlnphoneModuleCallBack callBack) {
        parseRegisterGenericInterfaces(moduleName, callBack);
        ModuleCallbackRegistry.getInstance().register(moduleName, callBack);
    }

    /**
     * 取消注册
     *
     * @param moduleName 模块名称
     */
    @Override
    public void unRegisterModule(String moduleName) {
        ModuleCallbackRegistry.getInstance().unregister(moduleName);
    }

    /**
     * 主动向模块发送数据回调
     *
     * @param moduleName 模块名称
     * @param action     动作
     * @param msg        数据
     * @return 发送结果
     */
    @Override
    public boolean sendMsg(String moduleName, String action, Object msg) {
        if (msg instanceof String) {
            // A null msg fails instanceof, so it goes through dispatchObject rather than dispatch.
            return ModuleCallbackRegistry.getInstance().dispatch(moduleName, action, (String) msg);
        } else {
            return ModuleCallbackRegistry.getInstance().dispatchObject(moduleName, action, msg);
        }
    }

    /**
     * 根据 ITlnphoneModuleCallBack.class 解析出对接模块关联的类型
     * 再进行注册
     *
     * @param moduleKey      注册用的key
     * @param tlnphoneModuleCallBack 回调
     */
    private void parseRegisterGenericInterfaces(String moduleKey, ITlnphoneModuleCallBack tlnphoneModuleCallBack) {
        try {
            // Only interfaces the runtime class declares directly are seen. For example, new
            // ITlnphoneModuleCallBack<Foo>(){} yields ITlnphoneModuleCallBack<Foo>, so Foo is
            // registered. A raw implementation, or a generic interface inherited from a
            // superclass, yields no matching ParameterizedType and registers nothing.
            Type[] genericInterfaces = tlnphoneModuleCallBack.getClass().getGenericInterfaces();
            for (Type type : genericInterfaces) {
                if (type instanceof ParameterizedType) {
                    // Builds the Class.toString form of the interface, "interface " plus package
                    // and simple name, so it can be compared with the toString of each raw type.
                    String classStr = "interface " + ITlnphoneModuleCallBack.class.getPackage().getName() + "." + ITlnphoneModuleCallBack.class.getSimpleName();
                    if (classStr.equals(((ParameterizedType) type).getRawType().toString())) {

                        Type actualTypeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];
                        // If the type argument is a type variable or a nested generic type rather
                        // than a plain class, this cast throws. The catch below only logs it, so
                        // no type is registered, but registerModule still registers the callback.
                        Class clazz = (Class) actualTypeArgument;
                        TlnpushLogger.debug(this.getClass().getSimpleName(), "组件订阅泛型 : " + clazz.getName());
                        ModuleCallbackRegistry.getInstance().registerType(moduleKey,clazz);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            TlnpushLogger.debug(this.getClass().getSimpleName(), "解析组件泛型异常 : " + e.getMessage());
        }
    }
}
