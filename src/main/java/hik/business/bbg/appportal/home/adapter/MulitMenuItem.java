package hik.business.bbg.appportal.home.adapter;

import java.util.List;

/**
 * A titled group of menus on the more-menu screen.
 */
public class MulitMenuItem {
    private String title;
    private List<MenuItem> menuItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MenuItem> getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(List<MenuItem> menuItem) {
        this.menuItem = menuItem;
    }
}
