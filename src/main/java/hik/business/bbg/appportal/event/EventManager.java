package hik.business.bbg.appportal.event;

import java.util.HashMap;
import java.util.Map;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * Tells every module what happened in the portal: a message {module: "b-bbg-appportal", type_id,
 * result} through HiModuleManager.receiveRemoteNotification.
 */
public class EventManager {

    public static final String MODULE = "b-bbg-appportal";
    public static final String TYPE_LOGIN = "1001000";
    public static final String TYPE_LOGOUT = "1001001";
    public static final String TYPE_MODIFY_PASSWORD = "1001003";

    /**
     * @param result "success", "failed" or "modifypwd"
     * @param mode   "account", "sms" or "auto_login", sent as "login_mode"
     */
    public static void sendLoginRemoteNotification(String result, String mode) {
        Map<String, Object> msg = build(TYPE_LOGIN, result);
        msg.put("login_mode", mode);
        HiModuleManager.getInstance().receiveRemoteNotification(false, msg);
    }

    public static void sendLogoutNotification(String result) {
        HiModuleManager.getInstance().receiveRemoteNotification(false, build(TYPE_LOGOUT, result));
    }

    public static void sendModifyPasswordNotification() {
        HiModuleManager.getInstance().receiveRemoteNotification(false, build(TYPE_MODIFY_PASSWORD, "success"));
    }

    public static void sendAppportalNotification(String typeId, String data) {
        HiModuleManager.getInstance().receiveRemoteNotification(false, build(typeId, data));
    }

    private static Map<String, Object> build(String typeId, String result) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("module", MODULE);
        msg.put("type_id", typeId);
        msg.put("result", result);
        return msg;
    }
}
