// Stand-in for the in-house core server client's service menu (not available); written from its callers.
package hik.common.hi.core.server.client.main.entity;

public class HiServiceMenu {
    private String permissionCode;

    public String getPermissionCode() { return permissionCode; }
}
