package hik.bussiness.bbg.tlnphone.push.entry;

import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;

/**
 * 推送模块对外接口: modules register for their push data and send data to each other.
 */
public interface ITlnphoneModuleProvide {

    void registerModule(String moduleName, ITlnphoneModuleCallBack callBack);

    void unRegisterModule(String moduleName);

    boolean sendMsg(String moduleName, String action, Object msg);
}
