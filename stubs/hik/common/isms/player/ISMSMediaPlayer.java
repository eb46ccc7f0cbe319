// Stand-in for the ISMS video player SDK's local file player (a renderer, not available); written from its callers:
// it plays the clips the stand-in SDK records (FrameSource), the played time running on the clock; the callback
// comes on the main thread, FINISH when the clip's length has been played.
package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import hik.common.isms.player.bean.JPEGData;

public class ISMSMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ISMSPlayerCallback.PlayStatusCallback callback;
    private JPEGData frame;
    private long total;
    private long played;
    private long resumedAt = -1;
    private boolean audio;
    private final Runnable end = this::finish;

    public void playVideo(ISMSPlayerCallback.PlayStatusCallback callback, String path, SurfaceTexture surface) {
        this.callback = callback;
        Object[] clip = FrameSource.readClip(path);
        if (clip == null) {
            main.post(() -> callback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, -1));
            return;
        }
        total = (Long) clip[0];
        frame = (JPEGData) clip[1];
        played = 0;
        resumedAt = SystemClock.uptimeMillis();
        main.post(() -> callback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, 0));
        main.postDelayed(end, total);
    }

    private void finish() {
        played = total;
        resumedAt = -1;
        if (callback != null) callback.onPlayerStatus(ISMSPlayerCallback.Status.FINISH, 0);
    }

    public void stopVideo() {
        main.removeCallbacks(end);
        resumedAt = -1;
        frame = null;
    }

    public boolean pause() {
        if (resumedAt < 0) return false;
        played = getPlayedTime();
        resumedAt = -1;
        main.removeCallbacks(end);
        return true;
    }

    public boolean resume() {
        if (frame == null || resumedAt >= 0) return false;
        resumedAt = SystemClock.uptimeMillis();
        main.postDelayed(end, total - played);
        return true;
    }

    /** Moves to progress (0..1) of the clip. */
    public void setCurrentFrame(double progress) {
        boolean running = resumedAt >= 0;
        pause();
        played = (long) (Math.max(0, Math.min(1, progress)) * total);
        if (running) resume();
    }

    public long getTotalTime() {
        return total;
    }

    /** Played time in ms. */
    public int getPlayedTime() {
        return (int) Math.min(total, played + (resumedAt < 0 ? 0 : SystemClock.uptimeMillis() - resumedAt));
    }

    public void setVideoWindow(SurfaceTexture surface) {
    }

    public JPEGData getJPEGData() {
        return frame;
    }

    public boolean openAudio(boolean open) {
        if (frame == null) return false;
        audio = open;
        return true;
    }
}
