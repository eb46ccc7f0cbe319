// Stand-in for the in-house core server client's product info (not available); written from its callers.
package hik.common.hi.core.server.client.main.entity;

public class HiProductInfo {
    private String releaseScope;

    public String getReleaseScope() { return releaseScope; }
}
