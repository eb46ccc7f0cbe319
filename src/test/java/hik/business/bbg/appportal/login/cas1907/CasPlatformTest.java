package hik.business.bbg.appportal.login.cas1907;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.login.LoginActivity;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The sub-platforms of the server, searched and picked; sign-in goes on with the pick. */
@RunWith(RobolectricTestRunner.class)
public class CasPlatformTest {

    @Test
    public void aPlatformFoundBySearchIsTheOneStored() {
        Platform.toServerSetting();
        Screens.type("address_et", "127.0.0.1");
        Screens.type("port_et", String.valueOf(Platform.port()));
        Screens.click("#ok_btn");
        Activity cas = Platform.last();
        assertTrue(Screens.texts().contains("东湖花园\n"));
        assertTrue(Screens.texts().contains("南城公寓\n"));

        Screens.type("search_text", "西山");
        assertFalse(Screens.texts().contains("东湖花园\n"));
        Screens.click("西山小区");
        Screens.click("确定");
        assertEquals(LoginActivity.class, Platform.last().getClass());
        assertEquals("西山小区", SharedPreferencesUtil.getValue(cas, "CAS_NAME", ""));
        assertEquals("sub-platform-2", SharedPreferencesUtil.getValue(cas, "CAS_INDEX_CODE", ""));
        assertTrue(SharedPreferencesUtil.getValue(cas, "IS_CASCADE", false));
        Platform.assertHome(Platform.logIn(Platform.USER, Platform.PASSWORD));
        assertEquals(Platform.server().findUser(Platform.USER),
                Platform.server().sessionUser(HiCoreServerClient.getInstance().getAccountInfo().getCTGT()));
    }
}
