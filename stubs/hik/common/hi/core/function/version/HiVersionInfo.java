// Stand-in for the in-house version info (not available); written from its callers.
package hik.common.hi.core.function.version;

public class HiVersionInfo {
    public String minVersionCode;
    public int versionCode;
    public String versionName;
    public String updateInfo;
}
