/*
 * Sends data to another component through a provider obtained from the module manager, logging
 * every attempt. It returns the provider's sendMsg result; when no provider is found, nothing is
 * sent and true is returned.
 */
package unnamed;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiModuleManager;

/**
 * 组件之间数据消息的传递规范
 */
public class ModuleCommunicator {

    public static boolean sendMessage(String componentName, String comId, Object data){
        ITlnphoneModuleProvide itlnphoneModuleProvide = HiModuleManager.getInstance().
                getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        TlnpushLogger.debug("ModuleCommunicateUtils", "发送组件信息 : 发送组件名 : " + componentName + "接收组件标识 : " + comId + "信息 : " + data);
        if(itlnphoneModuleProvide != null) {
            return itlnphoneModuleProvide.sendMsg(componentName, comId, data);
        }
        return true;
    }
}
