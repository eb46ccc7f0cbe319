/*
 * Shared key names and three push-type codes: 0 auto, 1 ws, 2 online.
 */
package hik.common.bbg.tlnphone_net;

public interface Constant {
    String USER_ID = "userId";

    String COMID = "comId";
    String HEAD_COOKIE = "token";
    String MODULEID = "moduleId";
    String MESSAGEID = "messageId";

    int PUSH_TYPE_AUTO = 0;
    int PUSH_TYPE_WS = 1;
    int PUSH_TYPE_ONLINE = 2;

    String LOCALETYPE = "localeType";
    String API_TYPE = "apiType";
}
