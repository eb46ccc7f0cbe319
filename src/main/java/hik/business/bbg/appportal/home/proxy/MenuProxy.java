package hik.business.bbg.appportal.home.proxy;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

/**
 * Splits the current menus into those a module shows as its own view on the home (an extra view)
 * and those shown as grid cells.
 */
public class MenuProxy {

    private static final Set<String> sExtraViewKeys = new CopyOnWriteArraySet<>();

    /** Asks the framework for each current menu's extra view; the menus that get one leave the grid. */
    public static List<View> getMenuExtraViews(Context context) {
        List<View> views = new ArrayList<>();
        sExtraViewKeys.clear();
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            View view = HiMenuManager.getInstance().getMenuExtraView(context, menu.getKey());
            if (view != null) {
                sExtraViewKeys.add(menu.getKey());
                views.add(view);
            }
        }
        return views;
    }

    /** The current menus shown as grid cells, in menu order. */
    public static List<HiMenu> getConfigMenuArray() {
        List<HiMenu> menus = new ArrayList<>();
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            if (!sExtraViewKeys.contains(menu.getKey())) {
                menus.add(menu);
            }
        }
        return menus;
    }
}
