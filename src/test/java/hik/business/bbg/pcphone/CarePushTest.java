package hik.business.bbg.pcphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import hik.business.bbg.pcphone.owner.OwnerDetailActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

/** Reminder pushes reach the module through the push module while the user is signed in; in the owner app they open the owner's detail. */
@RunWith(RobolectricTestRunner.class)
public class CarePushTest {
    static final String PUSH = "{\"moduleId\":\"handleUnuInfo\",\"msgId\":\"%s\",\"msgTitle\":\"关怀提醒\"}";

    static ITlnphoneModuleProvide pushModule() {
        return HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class);
    }

    @Test
    public void reminderPushOpensOwnerDetailUntilLogout() {
        Platform.signIn();
        assertFalse(pushModule().sendMsg("tlnphone", "cpcs", String.format(PUSH, "remind-1")));
        Activity detail = Platform.last();
        assertTrue(detail instanceof OwnerDetailActivity);
        assertTrue(Screens.texts().contains("张建国"));

        Map<String, Object> logout = new HashMap<>();
        logout.put("module", "b-bbg-appportal");
        logout.put("type_id", "1001001");
        logout.put("result", "success");
        HiModuleManager.getInstance().receiveRemoteNotification(true, logout);
        pushModule().sendMsg("tlnphone", "cpcs", String.format(PUSH, "remind-2"));
        assertNull(Platform.last());
    }
}
