// Stand-in for the EZVIZ open SDK player (com.videogo): there is no device or stream here, so it plays nothing and a
// capture during real play is a black frame; it reports play and talk starts through the handler with the SDK's
// message codes.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {

    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private boolean released;
    private boolean playing;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return !released;
    }

    public boolean setSurfaceEx(SurfaceTexture surface) {
        return !released;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        return !released;
    }

    public boolean startRealPlay() {
        playing = report(MSG_REALPLAY_PLAY_SUCCESS);
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        return !released;
    }

    public boolean openSound() {
        return !released;
    }

    public boolean closeSound() {
        return !released;
    }

    /** The current frame (black, 1280x720) during real play; null otherwise. */
    public Bitmap capturePicture() {
        return playing && !released ? Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888) : null;
    }

    public boolean startVoiceTalk() {
        return report(MSG_REALPLAY_VOICETALK_SUCCESS);
    }

    public void setVoiceTalkStatus(boolean talking) {
    }

    public void release() {
        released = true;
        playing = false;
        handler = null;
    }

    private boolean report(int what) {
        Handler h = handler;
        if (released) {
            return false;
        }
        if (h != null) {
            h.obtainMessage(what, cameraNo, 0, deviceSerial).sendToTarget();
        }
        return true;
    }
}
