// Stand-in for the in-house core server client's logout listener (not available); written from its callers.
package hik.common.hi.core.server.client.main.protocol;

public interface IHiLogoutListener {
    void beforeLogout();

    void logoutFinished();
}
