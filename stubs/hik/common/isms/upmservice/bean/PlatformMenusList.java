// Stand-in for the in-house UPM client's menu list answer (not available); written from its callers.
package hik.common.isms.upmservice.bean;

import java.util.Collections;
import java.util.List;

public class PlatformMenusList {
    private List<String> menus;

    public List<String> getMenus() { return menus == null ? Collections.<String>emptyList() : menus; }
}
