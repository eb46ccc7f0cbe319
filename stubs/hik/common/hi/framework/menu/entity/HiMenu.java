// Stand-in for the in-house module framework's menu entity (not available); written from its callers.
package hik.common.hi.framework.menu.entity;

public class HiMenu {
    private final String key;
    private final String image;
    private final String tabImage;
    private final String module;

    public HiMenu(String key, String image, String tabImage, String module) {
        this.key = key;
        this.image = image;
        this.tabImage = tabImage;
        this.module = module;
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

    public String getModule() {
        return module;
    }
}
