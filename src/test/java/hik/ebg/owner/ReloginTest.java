package hik.ebg.owner;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.guide.SplashActivity;
import hik.business.bbg.appportal.home.HomeActivity;
import hik.business.bbg.publicbiz.address.TokenStore;
import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
    @Test
    public void expiredLoginAsksToLogInAgainAndRestartsTheApp() {
        Activity home = Platform.signIn();
        assertTrue(home instanceof HomeActivity);
        // what every platform call does when the platform answers that the login (CTGT) is no longer valid
        TokenStore.dispatchInvalidCode(Long.parseLong(PlatformServer.CTGT_INVALID));
        Screens.settle();
        assertTrue(Screens.texts().contains("登录已过期，请重新登录"));
        Screens.click("确定");
        assertTrue(home.isFinishing());
        assertTrue(Screens.follow() instanceof SplashActivity);
    }
}
