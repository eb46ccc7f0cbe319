package hik.business.bbg.appportal.home.adapter;

import hik.common.hi.framework.menu.entity.HiMenu;

/**
 * One menu cell. type 1: a menu of the home grid, 2: the grid's "all menus" cell (no menu),
 * 3: a commonly used menu on the more-menu screen, 4: a menu that is not commonly used.
 */
public class MenuItem {
    public int type;
    public HiMenu hiMenu;

    public MenuItem(int type) {
        this.type = type;
    }
}
