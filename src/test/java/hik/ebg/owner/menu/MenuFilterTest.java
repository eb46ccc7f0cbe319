package hik.ebg.owner.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The owner menu filter keeps the granted menus whose features the licence allows; with none, login stops. */
@RunWith(RobolectricTestRunner.class)
public class MenuFilterTest {

    @Test
    public void featuresTheLicenceRefusesHideTheirMenus() {
        Platform.signIn();
        List<String> menus = menus();
        assertFalse(menus.contains("cpmphone_pay_owner"));
        assertFalse(menus.contains("cpaphone_menu_room_manage"));
        assertTrue(menus.contains("vmphone_menu_key"));
        assertEquals("tlnphone_message_center", menus.get(menus.size() - 1));
    }

    @Test
    public void aUserWithoutMenusStaysOnTheLoginScreen() {
        Platform.server().addUser("zhou", "Zhou@1234");
        Platform.toLogin();
        assertNull(Platform.logIn("zhou", "Zhou@1234"));
        assertEquals("无可用菜单，请到平台配置相关菜单权限", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> menus() {
        List<String> out = new ArrayList<>();
        new MenuFilter().getMenuList(Screens.app(), new MenuFilterPointcut.CallBack() {
            @Override
            public void onSuccess(int code, List<String> menuKeys) {
                out.addAll(menuKeys);
            }

            @Override
            public void onError(int code, String message) {
                fail(message);
            }
        });
        Screens.settle();
        return out;
    }
}
