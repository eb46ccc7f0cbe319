/*
 * Forwards a message to another component through the ITlnphoneModuleProvide implementation looked
 * up from HiModuleManager, logging every attempt.
 */
package unnamed;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiModuleManager;

/**
 * <p>
 * 组件间和组件与插件间通信方法
 */

public class ModuleMessageSender {

    /**
     * 发送组件信息
     * @param componentName 发送组件名
     * @param id    接收组件标识
     * @param object 发送信息
     */
    public static boolean sendComponentMessage(String componentName, String id, Object object) {
        ITlnphoneModuleProvide tlnphoneModuleProvide = HiModuleManager.getInstance()
                .getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        TlnpushLogger.debug("ModuleCommunicateUtils", "发送组件信息 : 发送组件名 : " + componentName + "接收组件标识 : " + id + "信息 : " + object);
        // When no provider is registered, nothing is sent but the method still returns true, so a
        // true result does not prove delivery.
        if (tlnphoneModuleProvide != null) {
            return tlnphoneModuleProvide.sendMsg(componentName, id , object);
        } else {
            return true;
        }
    }
}
