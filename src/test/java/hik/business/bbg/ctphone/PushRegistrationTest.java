package hik.business.bbg.ctphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private static final String CALL = "{\"notification_id\":\"3\",\"ext\":{\"eventObjectiveName\":\"10063,D10000001,1700&1-2-301,12\"}}";

    /** The module takes its pushes from the push module while signed in, and no longer after logout. */
    @Test
    public void registeredWithThePushModuleWhileSignedIn() {
        Platform.signIn();
        ITlnphoneModuleProvide push = HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        // a push for ctphone that is no call (10063: hung up) is taken and answered "not shown"
        assertFalse(push.sendMsg("tlnphone", "ctphone", CALL));
        Map<String, Object> logout = new HashMap<>();
        logout.put("module", "b-bbg-appportal");
        logout.put("type_id", "1001001");
        logout.put("result", "success");
        HiModuleManager.getInstance().receiveRemoteNotification(true, logout);
        assertTrue(push.sendMsg("tlnphone", "ctphone", CALL));
    }
}
