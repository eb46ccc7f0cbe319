package hik.business.bbg.vmphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.business.bbg.appportal.event.EventManager;
import hik.ebg.owner.Screens;
import unnamed.ServiceManager;

/** The portal's login and logout notifications reach the visitor module. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void loginLooksTheServiceUpAndLogoutClosesTheVisitorScreens() {
        Activity form = AppointmentTest.openAppointment();
        assertNotNull(ServiceManager.getInstance().getCachedUrl("visitor", "visitor"));
        assertFalse(form.isFinishing());

        EventManager.sendLogoutNotification("success");
        Screens.settle();
        assertTrue(form.isFinishing() || form.isDestroyed());
    }
}
