package hik.business.ebg.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.widget.PTZView;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveViewTest {

    /** A community camera of the server stand-in. */
    static CameraInfo camera() {
        CameraInfo camera = new CameraInfo();
        camera.setCameraIndexCode("c-donghu-cam1");
        camera.setCameraName("东湖花园大门监控");
        camera.setChannelNo(1);
        return camera;
    }

    static int mediaCount(int type) {
        HiMediaManager.getInstance().loadMediaFiles();
        int n = 0;
        for (List<HiMediaFile> day : HiMediaManager.getInstance().getMediaFiles().values()) {
            for (HiMediaFile f : day) if (f.getType() == type) n++;
        }
        return n;
    }

    static View view(Player player, String id) {
        return Screens.byId(player.getWindow().getDecorView(), id);
    }

    private static Player openLiveView() {
        Platform.signIn();
        Player player = Player.open(camera(), 0);
        Screens.click("我知道了");
        return player;
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    }

    @Test
    public void playStopQualitySoundAndFullScreen() {
        Player player = openLiveView();
        assertTrue(Screens.texts().contains("东湖花园大门监控"));
        // playing: the bottom bar's actions are enabled
        assertTrue(view(player, "tv_capture_realplay").isEnabled());
        assertFalse(view(player, "iv_play_area_play") != null);

        assertTrue(Screens.click("#iv_play"));
        assertTrue(view(player, "iv_play_area_play") != null);
        assertTrue(Screens.click("#iv_play"));
        assertFalse(view(player, "iv_play_area_play") != null);

        assertTrue(Screens.click("#btn_quality"));
        assertTrue(Screens.click("高清"));
        assertEquals("已切换为高清", ShadowToast.getTextOfLatestToast());

        assertTrue(view(player, "iv_sound").isSelected());
        assertTrue(Screens.click("#iv_sound"));
        assertFalse(view(player, "iv_sound").isSelected());

        assertTrue(Screens.click("#chb_full_screen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void recordPtzAndCapture() {
        Player player = openLiveView();
        int pictures = mediaCount(0), clips = mediaCount(1);
        assertTrue(Screens.click("#tv_record_realplay"));
        assertTrue(view(player, "record_view") != null);
        assertTrue(Screens.click("#tv_record_realplay"));
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(clips + 1, mediaCount(1));

        assertTrue(Screens.click("#tv_ptz_realplay"));
        ViewGroup panel = (ViewGroup) ((ViewGroup) view(player, "ptzContainer")).getChildAt(0);
        PTZView ptz = (PTZView) panel.getChildAt(0);
        drag(ptz, -ptz.getWidth() / 2f, 4);
        assertEquals("←", ((android.widget.TextView) view(player, "arrow_view")).getText().toString());
        View zoomIn = view(player, "iv_zoom_in");
        long t = SystemClock.uptimeMillis();
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("+", ((android.widget.TextView) view(player, "selZoomView")).getText().toString());

        assertTrue(Screens.click("#tv_capture_realplay"));
        assertEquals(pictures + 1, mediaCount(0));
        // the picture just taken shows for a moment; a tap on it opens the file manager
        assertTrue(Screens.click("#iv_video_capture"));
        assertTrue(Platform.last() instanceof FilesManagerActivity);
    }
}
