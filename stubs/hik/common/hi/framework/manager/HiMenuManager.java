// Stand-in for the in-house module framework's menu manager (not available); written from its callers.
package hik.common.hi.framework.manager;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;
import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All menus: each delegate's @HiModuleAnnotation, the HiModuleInfo$$HiProxy of the delegate's package and the
 * IHiModuleInfoProxy classes in META-INF/services (first declaration of a key wins). Menu handlers: the actions
 * added by modules, then the IHiMenuDelegate classes in META-INF/services; extra views: IHiMenuExtraViewDelegate there.
 */
public class HiMenuManager {
    private static final HiMenuManager INSTANCE = new HiMenuManager();
    private final List<IHiMenuAction> actions = new CopyOnWriteArrayList<>();
    private List<HiMenu> allMenus;
    private List<HiMenu> currentMenus;
    private List<IHiMenuAction> menuDelegates;
    private List<IHiMenuExtraViewDelegate> extraViewDelegates;

    public static HiMenuManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loadMenus() {
        currentMenus = new ArrayList<>(allMenus());
    }

    public synchronized List<HiMenu> getMenuArray() {
        if (currentMenus == null) loadMenus();
        return new ArrayList<>(currentMenus);
    }

    /** Every menu the modules declare, kept or not. */
    public synchronized List<HiMenu> getAllMenuArray() {
        return new ArrayList<>(allMenus());
    }

    /** Keeps the current menus whose key is listed, in the list's order. */
    public synchronized void filterMenusWithOrderedMenuKeys(List<String> menuKeys) {
        Map<String, HiMenu> byKey = new LinkedHashMap<>();
        for (HiMenu menu : getMenuArray()) byKey.put(menu.getKey(), menu);
        List<HiMenu> filtered = new ArrayList<>();
        if (menuKeys != null) {
            for (String key : menuKeys) {
                HiMenu menu = byKey.remove(key);
                if (menu != null) filtered.add(menu);
            }
        }
        currentMenus = filtered;
    }

    public void addMenuAction(IHiMenuAction action) {
        actions.add(action);
    }

    public Fragment getMenuFragment(String menuKey) {
        for (IHiMenuAction action : handlers()) {
            Fragment fragment = action.getMenuFragment(menuKey);
            if (fragment != null) return fragment;
        }
        return null;
    }

    public boolean startMenuActivity(Context context, String menuKey) {
        for (IHiMenuAction action : handlers()) {
            if (action.startMenuActivity(context, menuKey)) return true;
        }
        return false;
    }

    public View getMenuExtraView(Context context, String menuKey) {
        List<IHiMenuExtraViewDelegate> providers;
        synchronized (this) {
            if (extraViewDelegates == null) {
                extraViewDelegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuExtraViewDelegate.class);
            }
            providers = extraViewDelegates;
        }
        for (IHiMenuExtraViewDelegate provider : providers) {
            View view = provider.getMenuExtraView(context, menuKey);
            if (view != null) return view;
        }
        return null;
    }

    private List<IHiMenuAction> handlers() {
        synchronized (this) {
            if (menuDelegates == null) {
                menuDelegates = new ArrayList<IHiMenuAction>(HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuDelegate.class));
            }
        }
        List<IHiMenuAction> list = new ArrayList<>(actions);
        list.addAll(menuDelegates);
        return list;
    }

    private List<HiMenu> allMenus() {
        if (allMenus != null) return allMenus;
        Map<String, HiMenu> menus = new LinkedHashMap<>();
        HiFrameworkApplication app = HiFrameworkApplication.getInstance();
        List<IHiApplicationDelegate> delegates = app == null ? new ArrayList<IHiApplicationDelegate>() : app.getDelegates();
        for (IHiApplicationDelegate delegate : delegates) {
            Class<?> type = delegate.getClass();
            HiModuleAnnotation module = type.getAnnotation(HiModuleAnnotation.class);
            if (module != null) {
                String[] keys = module.menuKey();
                for (int i = 0; i < keys.length; i++) {
                    add(menus, new HiMenu(keys[i], at(module.menuImage(), i), at(module.menuTabImage(), i), module.moduleName()));
                }
            }
            try {
                Object proxy = Class.forName(type.getPackage().getName() + ".HiModuleInfo$$HiProxy", true, type.getClassLoader()).getDeclaredConstructor().newInstance();
                addProxy(menus, (IHiModuleInfoProxy) proxy);
            } catch (ClassNotFoundException e) {
                // this module has no generated menu info
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (IHiModuleInfoProxy proxy : HiModuleManager.getInstance().getNewObjectsWithInterface(IHiModuleInfoProxy.class)) {
            addProxy(menus, proxy);
        }
        List<HiMenu> list = new ArrayList<>(menus.values());
        if (app != null) allMenus = list;
        return list;
    }

    private static void addProxy(Map<String, HiMenu> menus, IHiModuleInfoProxy proxy) {
        List<MenuProxyInfo> infos = proxy.getMenuProxyInfoList();
        if (infos == null) return;
        for (MenuProxyInfo info : infos) {
            add(menus, new HiMenu(info.getKey(), info.getImage(), info.getTabImage(), proxy.getModuleName()));
        }
    }

    private static void add(Map<String, HiMenu> menus, HiMenu menu) {
        if (!menus.containsKey(menu.getKey())) menus.put(menu.getKey(), menu);
    }

    private static String at(String[] values, int i) {
        return i < values.length ? values[i] : "";
    }
}
