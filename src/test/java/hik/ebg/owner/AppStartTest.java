package hik.ebg.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartGoesFromSplashToServerSetting() {
        assertTrue(Screens.app() instanceof HiFrameworkApplication);
        Activity splash = Screens.launch();
        assertEquals("hik.business.bbg.appportal.guide.SplashActivity", splash.getClass().getName());
        assertTrue(Screens.click("#dialog_ok_btn"));
        assertTrue(Screens.click("暂不开启"));
        Activity next = Screens.follow();
        while (next != null && !(next instanceof LoginSettingActivity)) {
            next = Screens.follow();
        }
        assertNotNull(next);
        View address = Screens.byId(next.getWindow().getDecorView(), "address_et");
        assertNotNull(address);
        assertNotNull(Screens.byId(next.getWindow().getDecorView(), "port_et"));
    }
}
