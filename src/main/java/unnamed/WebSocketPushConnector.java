/*
 * Opens the push channel through the shared HiMessagePushManager and keeps PushManager's ready
 * flag matched to the push kind in use. init logs the attribute with the secret masked and sets
 * ready to whether the requested type is the external one: UMENG on China servers, FCM otherwise.
 * openConnect hands the attribute to the manager, may force its type from
 * AppConfig.timeoutSeconds, registers a callback and opens. When the open callback reports the
 * type actually used, ready is set again from that type.
 */
package unnamed;

import hik.business.bbg.tlnphone.push.connect.ITlnphonePush;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;

public class WebSocketPushConnector implements ITlnphonePush {

    @Override
    public void init(HiPushAttribute attribute) {
        TlnpushLogger.debug("TlnphonePushWebSocket",
                "连接参数信息 : "
                        + " deviceToken " + attribute.getDeviceToken()
                        + " 连接方式 : " + attribute.getPushType()
                        + " Appkey : " + attribute.getAppKey()
                        + " SecretKey : " + (attribute.getSecretKey() == null ? null : "******")
                        + " PushUrl : " + attribute.getPushUrl());
        // ready true marks the external path, and ConnectionGuard checks the websocket only when
        // it is false.
        boolean isExternal = attribute.getPushType().equals(PushManager.useChinaServers ? HiPushType.UMENG : HiPushType.FCM);
        PushManager.getInstance().setReady(isExternal);
        openConnect(attribute);
    }

    @Override
    public void openConnect(final HiPushAttribute attribute) {
        try {
            HiMessagePushManager messagePushManager = HiMessagePushManager.getInstance();
            messagePushManager.setPushAttribute(attribute);
            //强制设置连接类型
            if (AppConfig.timeoutSeconds == 1) {
                attribute.setPushType(HiPushType.WEBSOCKET);
            } else if (AppConfig.timeoutSeconds == 2) {
                attribute.setPushType(PushManager.useChinaServers ? HiPushType.UMENG : HiPushType.FCM);
            }

            messagePushManager.setHiMessagePushManagerCallback(new OnHiMessagePushManagerCallback() {
                @Override
                public void messagePushOpen(HiPushType hiPushType) {
                    // Types are compared by their string form. A mismatch means the manager opened
                    // with a type other than the one requested, and it is only logged.
                    if (!attribute.getPushType().toString().equals(hiPushType.toString())) {
                        TlnpushLogger.debug("TlnphonePushWebSocket",
                                "openConnect() messagePushOpen" + " 开启推送成功推送方式发生切换"
                                        + attribute.getPushType() + ">>>>>>>>" + hiPushType.toString());
                    } else {
                        TlnpushLogger.debug("TlnphonePushWebSocket",
                                "openConnect() messagePushOpen" + " 开启推送成功" + hiPushType.toString());
                    }
                    // Recomputed from the opened type so that ready follows a switch. For example,
                    // requesting FCM but opening WEBSOCKET sets ready to false.
                    boolean isExternal = PushManager.useChinaServers ? HiPushType.UMENG.toString().equals(hiPushType.toString()) : HiPushType.FCM.toString().equals(hiPushType.toString());
                    PushManager.getInstance().setReady(isExternal);
                }

                @Override
                public void messagePushClose() {
                    TlnpushLogger.debug("TlnphonePushWebSocket", "openConnect() messagePushClose 关闭消息推送");
                }
            });
            boolean isopened = messagePushManager.open();
            TlnpushLogger.debug("TlnphonePushWebSocket", isopened ? "开启推送连接成功" : "开启推送连接失败");
        } catch (Throwable e) {
            TlnpushLogger.error("TlnphonePushWebSocket", "开启推送连接异常 : " + e.getMessage());
        }
    }

    @Override
    public void closeConnect() {
        // Closes the singleton manager, which every connector instance obtains through
        // getInstance.
        HiMessagePushManager.getInstance().close();
    }

}
