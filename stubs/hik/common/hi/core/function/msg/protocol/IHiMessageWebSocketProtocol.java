// Stand-in for the in-house message websocket protocol interface (not available); written from its callers.
package hik.common.hi.core.function.msg.protocol;

public interface IHiMessageWebSocketProtocol {
    /** Opens the websocket (closing an earlier one) and waits for it; false when it could not be opened. */
    boolean connect(String url);

    void close();
}
