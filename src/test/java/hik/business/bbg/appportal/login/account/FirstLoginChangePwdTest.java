package hik.business.bbg.appportal.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** A user whose password must be changed changes it at sign-in, and the new one signs in next. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginChangePwdTest {

    @Test
    public void theChangedPasswordIsTheOneThatSignsIn() {
        Platform.addUser("zhao", "Init@1234").mustChange = true;
        Platform.toLogin();
        Activity change = Platform.logIn("zhao", "Init@1234");
        assertEquals(FirstLoginChangePwdActivity.class, change.getClass());

        Screens.type("account_new_pwd_view", "abcd1234");
        Screens.type("account_confirm_pwd_view", "abcd1234");
        Screens.click("#pwd_submit_btn");
        assertEquals("密码强度不足", ShadowToast.getTextOfLatestToast());

        Screens.type("account_new_pwd_view", "Qwer@5678");
        Screens.type("account_confirm_pwd_view", "Qwer@5678");
        Screens.click("#pwd_submit_btn");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.settle();

        assertNull(Platform.logIn("zhao", "Init@1234"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        String before = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        Platform.assertHome(Platform.logIn("zhao", "Qwer@5678"));
        String session = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        assertNotEquals(before, session);
        assertEquals(Platform.server().findUser("zhao"), Platform.server().sessionUser(session));
    }

    @Test
    public void withoutNetworkTheBackButtonStillLeaves() {
        Platform.addUser("qian", "Init@1234").mustChange = true;
        Platform.toLogin();
        Activity change = Platform.logIn("qian", "Init@1234");
        assertEquals(FirstLoginChangePwdActivity.class, change.getClass());

        // the phone loses its network while the user is on the screen
        shadowOf((ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(Screens.click("#back_btn"));
        assertTrue(change.isFinishing());
    }
}
