package hik.business.bbg.ctphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import hik.business.bbg.ctphone.ui.callin.CallInActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.CtphoneService;

@RunWith(RobolectricTestRunner.class)
public class CallInTest {
    private static final String STATION = "D10000001";
    private CtphoneService server;

    @Before
    public void signIn() {
        server = Platform.server().service(CtphoneService.class);
        server.signals.clear();
        server.openedDoors.clear();
        Platform.signIn();
        // the user has let the app use storage and the microphone
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The door station calls: the server rings it and the push for the call reaches the module. */
    private Activity incomingCall() {
        server.ring(STATION);
        String push = "{\"notification_id\":\"7\",\"ext\":{\"eventObjectiveName\":\"10062," + STATION
                + ",1700&1-2-301,12\",\"target\":{\"buildingNumber\":\"1\",\"unitNumber\":\"2\",\"roomNumber\":\"301\"}}}";
        HiModuleManager.getInstance().getNewObjectWithInterface(ITlnphoneModuleProvide.class).sendMsg("tlnphone", "ctphone", push);
        Screens.settle();
        Activity call = Platform.last();
        assertTrue(call instanceof CallInActivity);
        // the host's part: the preview's surface becomes available
        TextureView texture = (TextureView) Screens.byId(call.getWindow().getDecorView(), "texture_view");
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        Screens.settle();
        return call;
    }

    @Test
    public void answerUnlockCaptureAndHangUp() {
        Activity call = incomingCall();
        assertTrue(Screens.texts().contains("12301"));
        assertTrue(Screens.click("接听"));
        assertEquals("onCall", server.callStatus.get(STATION));

        assertTrue(Screens.click("开锁"));
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(STATION), server.openedDoors);

        File dir = new File(unnamed.StorageUtils.getRootPath(), "hikvision");
        int before = dir.exists() ? dir.list().length : 0;
        assertTrue(Screens.click("抓图"));
        assertEquals(before + 1, dir.list().length);

        assertTrue(Screens.click("挂断"));
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertEquals("idle", server.callStatus.get(STATION));
        // the closed screen's destruction sends no second hang-up
        assertTrue(call.isDestroyed());
        assertEquals(Arrays.asList("answer", "hangUp"), server.signals.get(STATION));
    }

    @Test
    public void unansweredCallTimesOutAtTheStation() {
        Activity call = incomingCall();
        // nobody answers: the ring runs its 30 s out, and the station hears of it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Screens.settle();
        assertEquals(Arrays.asList("bellTimeout"), server.signals.get(STATION));
        assertEquals("idle", server.callStatus.get(STATION));
        assertTrue(call.isFinishing());
    }

    @Test
    public void callScreenClosesWhenTheStationHangsUp() {
        Activity call = incomingCall();
        server.callStatus.put(STATION, "idle");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.settle();
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }
}
