// Stand-in for the in-house module framework's menu info (not available); written from its callers.
package hik.common.hi.framework.modulecompiler.info;

public class MenuProxyInfo {
    private final String key;
    private final String image;
    private final String tabImage;

    public MenuProxyInfo(String key, String image, String tabImage) {
        this.key = key;
        this.image = image;
        this.tabImage = tabImage;
    }

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getTabImage() {
        return tabImage;
    }
}
