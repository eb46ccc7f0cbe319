package hik.business.bbg.appportal.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

public class MenuUtils {

    public static List<String> getMenuKey(List<HiMenu> menus) {
        List<String> keys = new ArrayList<>();
        if (menus != null) {
            for (HiMenu menu : menus) {
                keys.add(menu.getKey());
            }
        }
        return keys;
    }

    /** The current menu keys grouped by the module that declares them, in menu order. */
    public static Map<String, List<String>> getMenuKeyListOfModule() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            List<String> keys = map.get(menu.getModule());
            if (keys == null) {
                keys = new ArrayList<>();
                map.put(menu.getModule(), keys);
            }
            keys.add(menu.getKey());
        }
        return map;
    }
}
