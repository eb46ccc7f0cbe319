package hik.business.bbg.appportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.utils.SharedPreferencesUtil;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The next start signs in again from the stored ticket, or after the user's fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void theNextStartSignsInFromTheStoredTicket() {
        Platform.signIn();
        String session = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();

        Screens.launch();
        Activity home = Platform.last();
        Platform.assertHome(home);
        String next = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        assertNotEquals(session, next);
        assertEquals(Platform.server().findUser(Platform.USER), Platform.server().sessionUser(next));
    }

    @Test
    public void withFingerprintLoginOnTheNextStartAsksForTheFinger() {
        Platform.signIn();
        String session = HiCoreServerClient.getInstance().getAccountInfo().getCTGT();
        // the user turned fingerprint login on in the settings; the device has a finger enrolled
        SharedPreferencesUtil.putValue(Screens.app(), Platform.USER + "FINGER_LOGIN", true);
        ShadowFingerprintManager sensor = Shadow.extract(Screens.app().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        Screens.launch();
        Activity login = Platform.last();
        assertTrue(Screens.texts().contains("Touch ID"));
        assertEquals(session, HiCoreServerClient.getInstance().getAccountInfo().getCTGT());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sensor.authenticationSucceeds();
        Screens.settle();
        Platform.assertHome(Platform.last());
        assertNotEquals(session, HiCoreServerClient.getInstance().getAccountInfo().getCTGT());
    }

    @Test
    public void backFromThePlatformListTheUserCanSignIn() {
        Platform.signIn();
        // no platform stored: the next start asks for one before it signs in
        SharedPreferencesUtil.putValue(Screens.app(), "CAS_NAME", "");

        Screens.launch();
        Activity login = Platform.last();
        assertEquals(LoginActivity.class, login.getClass());
        Screens.click("去设置");
        assertEquals(CasPlatformActivity.class, Platform.last().getClass());
        Screens.click("#back_btn");

        TextView button = login.findViewById(R.id.login_btn);
        assertEquals("登录", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
