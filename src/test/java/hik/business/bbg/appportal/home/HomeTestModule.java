package hik.business.bbg.appportal.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hik.common.hi.framework.itemview.interfaces.IHiItemViewAction;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;
import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

/**
 * A module for the home's tests (META-INF/services of the test class path): a menu it opens
 * itself, a menu with a fragment, a menu shown as an extra view, and a "mine" item view. The
 * owner's login filter never keeps these menus, so only the tests that add them see them.
 */
public class HomeTestModule implements IHiModuleInfoProxy, IHiMenuDelegate, IHiMenuExtraViewDelegate, IHiItemViewAction {
    static final String MODULE = "hometest";
    static final String ACTIVITY = "hometest_activity";
    static final String FRAGMENT = "hometest_fragment";
    static final String BANNER = "hometest_banner";
    /** The menus this module was asked to open. */
    static final List<String> OPENED = new CopyOnWriteArrayList<>();

    @Override
    public String getModuleName() {
        return MODULE;
    }

    @Override
    public String getModulePackage() {
        return "hik.business.bbg.appportal.home";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        return Arrays.asList(new MenuProxyInfo(ACTIVITY, "", ""), new MenuProxyInfo(FRAGMENT, "", ""),
                new MenuProxyInfo(BANNER, "", ""));
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        return ACTIVITY.equals(menuKey) && OPENED.add(menuKey);
    }

    @Override
    public Fragment getMenuFragment(String menuKey) {
        return FRAGMENT.equals(menuKey) ? new Page() : null;
    }

    @Override
    public View getMenuExtraView(Context context, String menuKey) {
        return BANNER.equals(menuKey) ? text(context, "测试横幅") : null;
    }

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        return MODULE.equals(module) ? Collections.singletonList(text(context, "测试项")) : null;
    }

    @Override
    public List<View> getSettingItemViewsOfModule(Context context, String module, List<String> menuKeys) {
        return null;
    }

    private static View text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return text(inflater.getContext(), "测试页面");
        }
    }
}
