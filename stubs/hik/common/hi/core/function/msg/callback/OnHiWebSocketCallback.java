// Stand-in for the in-house websocket message callback (not available); written from its callers.
package hik.common.hi.core.function.msg.callback;

import java.util.Map;

public interface OnHiWebSocketCallback {
    void receivedMessage(Map<String, Object> map);

    void connectFailed();
}
