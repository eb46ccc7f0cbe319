package hik.business.bbg.appportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The server address and port are checked, stored and probed before the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingTest {

    @Test
    public void badInputIsRefusedAndAGoodServerIsStoredAndProbed() {
        Activity setting = Platform.toServerSetting();
        Screens.type("address_et", "300.1.2.3");
        Screens.type("port_et", String.valueOf(Platform.port()));
        Screens.click("#ok_btn");
        assertEquals("服务器地址格式错误", ShadowToast.getTextOfLatestToast());
        Screens.type("address_et", "127.0.0.1");
        Screens.type("port_et", "70000");
        Platform.pause();
        Screens.click("#ok_btn");
        assertEquals("端口格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.follow());

        Screens.type("port_et", String.valueOf(Platform.port()));
        Platform.pause();
        Screens.click("#ok_btn");
        assertEquals(CasPlatformActivity.class, Platform.last().getClass());
        assertEquals("127.0.0.1", SharedPreferencesUtil.getValue(setting, "ADDRESS", ""));
        assertEquals(String.valueOf(Platform.port()), SharedPreferencesUtil.getValue(setting, "PORT", ""));
        assertEquals("http", SharedPreferencesUtil.getValue(setting, "PROXY_SCHEME", ""));
    }
}
