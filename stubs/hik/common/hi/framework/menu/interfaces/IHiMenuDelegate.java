// Stand-in for the in-house module framework's menu delegate (not available); written from its callers.
package hik.common.hi.framework.menu.interfaces;

/** Same two methods as a menu action; HiMenuManager also finds these through META-INF/services. */
public interface IHiMenuDelegate extends IHiMenuAction {
}
