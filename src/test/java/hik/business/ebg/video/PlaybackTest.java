package hik.business.ebg.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.ebg.owner.Platform;
import hik.ebg.owner.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlaybackTest {

    @Test
    public void yesterdaysRecordsSeekPauseResumeCaptureAndClip() {
        Platform.signIn();
        PlaybackCameraInfo camera = new PlaybackCameraInfo();
        camera.copyFrom(LiveViewTest.camera());
        camera.setPlaybackType("1");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        camera.setDayStart(day.getTimeInMillis());
        Player player = Player.open(camera, 1);
        assertEquals(Arrays.asList("success"), player.events);

        // every 15 s the ruler follows the player's time, within yesterday's records
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        long playing = player.basePointTime;
        assertTrue(playing > day.getTimeInMillis() && playing < day.getTimeInMillis() + 24 * 3600_000L);
        // the ruler shows two hours; the user drags it by a quarter of its width: half an hour earlier
        View ruler = player.findViewById(R.id.time_ruler_view);
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + ruler.getWidth() / 4f, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + ruler.getWidth() / 4f, 10, 0));
        assertEquals(playing - 30 * 60_000L, player.basePointTime, 60_000L);

        View playButton = player.playbackFragment.getView().findViewById(R.id.iv_play);
        playButton.performClick();
        Screens.settle();
        playButton.performClick();
        Screens.settle();
        assertEquals(Arrays.asList("success", "pause", "resume"), player.events);

        int pictures = LiveViewTest.mediaCount(0), clips = LiveViewTest.mediaCount(1);
        assertTrue(Screens.click("#tv_capture_playback"));
        assertEquals(pictures + 1, LiveViewTest.mediaCount(0));
        assertTrue(Screens.click("#tv_record_playback"));
        assertTrue(Screens.click("#tv_record_playback"));
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(clips + 1, LiveViewTest.mediaCount(1));

        // recording when the surface goes (as the host destroys it): the clip is saved before playback stops
        ShadowToast.reset();
        assertTrue(Screens.click("#tv_record_playback"));
        TextureView texture = player.playbackFragment.getView().findViewById(R.id.sv_playback);
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture.getSurfaceTexture());
        Screens.settle();
        assertEquals("录像已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(clips + 2, LiveViewTest.mediaCount(1));
    }
}
