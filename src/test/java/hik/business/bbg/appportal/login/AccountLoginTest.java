package hik.business.bbg.appportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.LogService;
import server.PlatformServer;
import server.UpmService;

/** Account login and what follows it: session, menus the owner filter kept, login log, the home. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void signInOpensTheHomeWithTheSessionAndTheGrantedMenus() {
        List<JsonObject> logs = Platform.server().service(LogService.class).logs;
        int logged = logs.size();
        Activity home = Platform.signIn();

        Platform.assertHome(home);
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        PlatformServer.User owner = Platform.server().findUser(Platform.USER);
        assertEquals(Platform.USER, account.getAccountName());
        assertSame(owner, Platform.server().sessionUser(account.getCTGT()));
        List<String> granted = new ArrayList<>();
        for (List<String> codes : owner.menus.values()) granted.addAll(codes);
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            assertTrue(menu.getKey(), granted.contains(menu.getKey()));
        }
        // the operation log is sent on a thread of its own
        java.util.function.BooleanSupplier loggedIn = () -> logs.subList(logged, logs.size()).stream().anyMatch(log -> Platform.USER.equals(log.get("userId").getAsString())
                && "log.action.login.displayName".equals(log.get("action").getAsString()));
        for (int i = 0; i < 100 && !loggedIn.getAsBoolean(); i++) Screens.settle();
        assertTrue(loggedIn.getAsBoolean());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        Platform.addUser("li", "Li@123456");
        Activity login = Platform.toLogin();
        assertNull(Platform.logIn("li", "Li@654321"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) Screens.byId(login.getWindow().getDecorView(), "password_et")).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void afterThreeWrongPasswordsThePictureCodeIsAsked() {
        Platform.addUser("wang", "Wang@1234");
        Activity login = Platform.toLogin();
        for (int i = 0; i < 3; i++) Platform.logIn("wang", "Wang@0000");
        assertNotNull(Screens.byId(login.getWindow().getDecorView(), "verify_view"));

        Screens.type("verify_et", Platform.server().service(UpmService.class).lastVerifyCode());
        Platform.assertHome(Platform.logIn("wang", "Wang@1234"));
        assertEquals("wang", HiCoreServerClient.getInstance().getAccountInfo().getAccountName());
    }
}
