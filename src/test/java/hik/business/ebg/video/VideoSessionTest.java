package hik.business.ebg.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;
import server.VideoService;
import unnamed.FaceDataSourceHolder;
import unnamed.ServiceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoSessionTest {

    /** The platform reports the session invalid: video screens close; the next sign-in opens them again. */
    @Test
    public void sessionEndedClosesVideoAndSignInOpensIt() {
        Platform.signIn();
        ServiceManager.getInstance().getCtgtInvalidListener().onCTGTInvalid();
        Activity closed = Player.open(LiveViewTest.camera(), 0);
        assertTrue(closed.isFinishing());
        assertEquals("身份信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        FaceDataSourceHolder faceSource = FaceDataSourceHolder.getInstance();
        Platform.signIn();
        assertNotSame(faceSource, FaceDataSourceHolder.getInstance());
        Activity player = Player.open(LiveViewTest.camera(), 0);
        assertTrue(!player.isFinishing());
    }

    @Test
    public void offlineCameraShowsOfflineWithoutRetry() {
        VideoService video = Platform.server().service(VideoService.class);
        video.offline.add("c-donghu-cam2");
        try {
            Platform.signIn();
            CameraInfo camera = LiveViewTest.camera();
            camera.setCameraIndexCode("c-donghu-cam2");
            Player player = Player.open(camera, 0);
            Screens.click("我知道了");
            assertTrue(Screens.texts().contains("监控点离线"));
            assertTrue(!LiveViewTest.view(player, "qev_realplay").hasOnClickListeners());
            assertTrue(!LiveViewTest.view(player, "tv_capture_realplay").isEnabled());
        } finally {
            video.offline.clear();
        }
    }

    @Test
    public void dayWithoutRecordsShowsNoRecord() {
        Platform.signIn();
        PlaybackCameraInfo camera = new PlaybackCameraInfo();
        camera.copyFrom(LiveViewTest.camera());
        camera.setPlaybackType("1");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        camera.setDayStart(tomorrow.getTimeInMillis());
        Player player = Player.open(camera, 1);
        assertTrue(Screens.texts(), Screens.texts().contains("暂无录像"));
        assertTrue(player.events.isEmpty());
        assertTrue(!player.findViewById(R.id.tv_capture_playback).isEnabled());
    }
}
