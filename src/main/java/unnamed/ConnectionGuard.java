/*
 * Runnable that checks the push link only on the internal path: when PushManager is not ready (not
 * external) yet reports running, it hooks the websocket protocol and reads its connection status.
 * If that status is down, it asks ReconnectUtils to connect again. PushController runs it once, 60
 * seconds after start.
 */
package unnamed;

import hik.business.bbg.tlnphone.push.hook.WebsocketConnectHook;

public class ConnectionGuard implements Runnable {
    /**
     * 检查无线推送连接是否断开。
     */
    private void checkConnection() {
        boolean isPolling = PushManager.getInstance().isReady();
        TlnpushLogger.debug("ConnectGuard", "推送连接类型 : " + (isPolling ? "外网" : "内网"));
        boolean runningOnCreate = PushManager.getInstance().isRunning();

        // isReady is set true by WebSocketPushConnector only for the external push type, so a true
        // value skips the websocket check.
        if (!isPolling && runningOnCreate) {
            WebsocketConnectHook.hookHiMessageWebSocketProtocol();
            boolean connected = WebsocketConnectHook.getWebSocketConnectStatus();
            TlnpushLogger.debug("ConnectGuard", "websocket连接状态" + "  : " + connected);
            if (!connected) {
                TlnpushLogger.debug("ConnectGuard", "重新连接 : " + connected);
                ReconnectUtils.againConnect();
            }
        }
    }

    @Override
    public void run() {
        checkConnection();
    }
}
