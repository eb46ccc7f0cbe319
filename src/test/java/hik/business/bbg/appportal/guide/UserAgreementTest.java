package hik.business.bbg.appportal.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.login.UserAgreementActivity;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** The agreement asked on the first start, and the texts its links open. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest {

    @Test
    public void decliningTheAgreementClosesTheApp() {
        Activity splash = Screens.launch();
        assertTrue(Screens.texts().contains("用户协议与隐私政策"));
        Screens.click("不同意");
        assertTrue(splash.isFinishing());
        assertNull(Screens.follow());
    }

    @Test
    public void theLoginScreenLinkOpensThePrivacyPolicy() {
        Platform.toLogin();
        Screens.click("《隐私政策》");
        Activity text = Screens.follow();
        assertEquals(UserAgreementActivity.class, text.getClass());
        assertTrue(Screens.texts().contains("《隐私政策》\n"));
    }
}
