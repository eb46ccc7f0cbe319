package hik.business.bbg.appportal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.HomeLoadListener;
import hik.business.bbg.appportal.entry.IAppportalEntry;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.home.db.CommonlyDBDecorator;
import hik.business.bbg.appportal.home.more.MoreMenuActivity;
import hik.business.bbg.appportal.home.proxy.MenuProxy;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.appportal.utils.MenuUtils;
import hik.business.bbg.appportal.utils.MenuUtilsConfigDecorator;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static boolean itemViewAdded;

    /** Signs in, then opens the home again with the test module's menus added to those login kept. */
    static Activity homeWithTestMenus() {
        return withTestMenus(Platform.signIn());
    }

    private static Activity withTestMenus(Activity home) {
        List<String> keys = MenuUtils.getMenuKey(HiMenuManager.getInstance().getMenuArray());
        keys.addAll(Arrays.asList(HomeTestModule.ACTIVITY, HomeTestModule.FRAGMENT, HomeTestModule.BANNER));
        HiMenuManager.getInstance().loadMenus();
        HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(keys);
        home.finish();
        return Screens.start(new Intent(Screens.app(), GuideRes.target_main));
    }

    private static List<String> gridNames(Activity home) {
        RecyclerView grid = home.findViewById(R.id.home_menu_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.home_menu_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void homeListsTheKeptMenusAndOpensThem() {
        Activity home = Platform.signIn();
        assertTrue(home instanceof HomeActivity);
        List<String> kept = new ArrayList<>();
        for (HiMenu menu : MenuProxy.getConfigMenuArray()) {
            if (kept.size() < HomeActivity.MAX_COMMONLY_MENU) {
                kept.add(MenuUtilsConfigDecorator.getMenuString(home, menu.getKey(), menu.getKey()));
            }
        }
        kept.add("全部");
        assertEquals(kept, gridNames(home));

        home = withTestMenus(home);
        assertTrue(Screens.texts().contains("测试横幅"));
        List<String> names = gridNames(home);
        assertTrue(names.contains(HomeTestModule.ACTIVITY) && names.contains(HomeTestModule.FRAGMENT));
        assertFalse(names.contains(HomeTestModule.BANNER));

        Screens.click(HomeTestModule.ACTIVITY);
        assertTrue(HomeTestModule.OPENED.contains(HomeTestModule.ACTIVITY));
        Screens.click(HomeTestModule.FRAGMENT);
        assertTrue(Screens.follow() instanceof MainFragmentContentActivity);
        assertTrue(Screens.texts().contains("测试页面"));
    }

    @Test
    public void entriesThatModulesCall() {
        IAppportalEntry entry = HiModuleManager.getInstance().getNewObjectWithInterface(IAppportalEntry.class);
        AtomicInteger loads = new AtomicInteger();
        HomeLoadListener listener = loads::incrementAndGet;
        entry.addHomeLoaderListener(listener);
        Activity home = homeWithTestMenus();
        int loaded = loads.get();
        assertTrue(loaded > 0);
        entry.reLoadHomeData(listener);
        assertEquals(loaded + 1, loads.get());

        HiMenuManager.getInstance().filterMenusWithOrderedMenuKeys(Arrays.asList(HomeTestModule.ACTIVITY));
        entry.updateOrganization();
        Screens.settle();
        assertEquals(Arrays.asList(HomeTestModule.ACTIVITY, "全部"), gridNames(home));
        assertFalse(Screens.texts().contains("测试横幅"));
    }

    @Test
    public void badgeFollowsTheModulesNotifications() {
        homeWithTestMenus();
        Map<String, Object> msg = new HashMap<>();
        msg.put("module", "b-bbg-appportal");
        msg.put("type_id", "1002000");
        msg.put("menu_key", HomeTestModule.ACTIVITY);
        msg.put("result", "7");
        HiModuleManager.getInstance().receiveRemoteNotification(false, msg);
        Screens.settle();
        assertTrue(Screens.texts().contains("7\n"));
        msg.put("result", "clear");
        HiModuleManager.getInstance().receiveRemoteNotification(false, msg);
        Screens.settle();
        assertFalse(Screens.texts().contains("7\n"));
    }

    @Test
    public void mineShowsTheUserTheModulesItemsAndSettings() {
        if (!itemViewAdded) {
            HiItemViewManager.getInstance().addItemViewAction(new HomeTestModule());
            itemViewAdded = true;
        }
        GuideRes.mine.menuKeyList.add(0, new GuideRes.mine.Item(HomeTestModule.ACTIVITY, false));
        homeWithTestMenus();
        Screens.click("我的");
        String texts = Screens.texts();
        // the file manager's local menu shows; face capture and cloud talk, which the licence refuses, don't
        assertTrue(texts, texts.startsWith(Platform.USER + "\n测试项\n我的文件\n设置\n"));
        Screens.click("我的文件");
        Activity files = Screens.follow();
        assertTrue(files instanceof FilesManagerActivity);
        files.finish();
        Screens.settle();
        Screens.click("设置");
        assertTrue(Screens.follow() instanceof SettingActivity);
    }

    @Test
    public void commonlyUsedMenuAddedIsThereAfterARestart() {
        Activity home = homeWithTestMenus();
        CommonlyDBDecorator db = new CommonlyDBDecorator(home);
        db.insertOrUpdateMenuKey(Platform.USER, Arrays.asList(HomeTestModule.ACTIVITY));
        db.close();
        Screens.click("全部");
        Activity more = Screens.follow();
        assertTrue(more instanceof MoreMenuActivity);
        Screens.click("编辑");
        // the last commonly used menu stays
        corner(more, R.id.more_commonly_list, HomeTestModule.ACTIVITY).performClick();
        corner(more, R.id.more_all_menu_container, HomeTestModule.FRAGMENT).performClick();
        Screens.click("确定");
        Screens.click("返回");
        assertTrue(gridNames(home).contains(HomeTestModule.FRAGMENT));
        Screens.click("全部");
        more = Screens.follow();
        assertEquals(Arrays.asList(HomeTestModule.ACTIVITY, HomeTestModule.FRAGMENT), names(more, R.id.more_commonly_list));
    }

    /** The corner (add / take out) of the menu cell named {@code name} inside the view {@code areaId}. */
    private static View corner(Activity activity, int areaId, String name) {
        Screens.settle();
        for (View cell : cells(activity.findViewById(areaId))) {
            if (name.contentEquals(((TextView) cell.findViewById(R.id.menu_name)).getText())) {
                return cell.findViewById(R.id.menu_corner_touch);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static List<String> names(Activity activity, int areaId) {
        Screens.settle();
        List<String> names = new ArrayList<>();
        for (View cell : cells(activity.findViewById(areaId))) {
            names.add(((TextView) cell.findViewById(R.id.menu_name)).getText().toString());
        }
        return names;
    }

    private static List<View> cells(View v) {
        List<View> out = new ArrayList<>();
        if (v.getId() == R.id.layout_menu_item) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(cells(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
