package hik.business.bbg.appportal.login.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.UpmService;

/** Sign-in by a code sent by SMS to the user's phone; the next start signs in by phone. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Test
    public void theCodeSentToThePhoneSignsIn() {
        String phone = Platform.server().findUser(Platform.USER).phone;
        Platform.toLogin();
        Screens.click("短信验证码登录");
        Screens.type("phone_no_et", phone);
        Screens.click("#get_sms_verify_btn");
        String code = Platform.server().service(UpmService.class).lastSmsCode(phone);
        assertNotNull(code);

        Screens.type("sms_verify_et", code.equals("000000") ? "111111" : "000000");
        Screens.click("#login_btn");
        assertNull(Platform.last());
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        Screens.type("sms_verify_et", code);
        Screens.click("#login_btn");
        Activity home = Platform.last();
        Platform.assertHome(home);
        assertEquals(Platform.USER, HiCoreServerClient.getInstance().getAccountInfo().getAccountName());

        // the next start signs in by phone from the ticket of the SMS login
        String session = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        Screens.launch();
        Platform.assertHome(Platform.last());
        String next = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        assertNotEquals(session, next);
        assertEquals(Platform.server().findUser(Platform.USER), Platform.server().sessionUser(next));
    }
}
