/*
 * Builds a notification map for the app portal module and hands it to HiModuleManager as a remote
 * notification, so that a menu entry shows a message count.
 */
package unnamed;

import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用门户消息通知工具类
 */
public class AppPortalNotifier {

    private static final String APPPORTAL_MODULE_MESSAGE_ID = "1002000";
    private static final String APP_PORTAL_NUMBER_CLEAR = "clear";

    /**
     * 通知应用菜单对应消息数
     * @param menuKey 菜单key
     * @param messageNumber 消息数量
     */
    public static void sendMenuNotification(String menuKey, String messageNumber) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("module", "b-bbg-appportal");
        msg.put("type_id", APPPORTAL_MODULE_MESSAGE_ID);
        msg.put("menu_key", menuKey);
        // A count of exactly "0" is sent as the clear marker instead of a number, so the badge is
        // cleared. Any other string, such as "05", passes through unchanged. messageNumber must be
        // non-null because isSameString dereferences both arguments.
        if (DateStringUtils.isSameString("0", messageNumber)) {
            msg.put("result", APP_PORTAL_NUMBER_CLEAR);
        } else {
            msg.put("result", messageNumber);
        }
        HiModuleManager.getInstance().receiveRemoteNotification(false, msg);
    }
}
