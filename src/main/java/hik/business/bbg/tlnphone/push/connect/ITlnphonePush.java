package hik.business.bbg.tlnphone.push.connect;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;

/**
 * 推送连接方式 (WebSocket, Umeng, FCM)
 */
public interface ITlnphonePush {

    void init(HiPushAttribute attribute);

    void openConnect(HiPushAttribute attribute);

    void closeConnect();
}
