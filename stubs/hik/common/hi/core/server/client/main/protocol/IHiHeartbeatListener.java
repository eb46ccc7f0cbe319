// Stand-in for the in-house core server client's heartbeat listener (not available); written from its callers.
package hik.common.hi.core.server.client.main.protocol;

public interface IHiHeartbeatListener {
    /** The platform refused the keep-alive (the session is gone). */
    void heartbeatFailed();
}
