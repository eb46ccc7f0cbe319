/*
 * Supplies an empty implementation of each RealplayOuterInterface callback, so live-view events
 * are ignored unless a subclass overrides the ones it needs.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.realplay.RealplayOuterInterface;

import java.util.HashMap;

public class RealplayOuterCallback implements RealplayOuterInterface {

    @Override
    public void onPlayStart(@NonNull CameraInfo cameraInfo) {

    }

    @Override
    public void onPlaySuccess(@NonNull CameraInfo cameraInfo) {

    }

    @Override
    public void onPlayStop() {

    }

    /**
     * failPosition and errorCode are discarded here; a subclass that reports playback errors must
     * override this method to see them.
     */
    @Override
    public void onPlayFail(int failPosition, int errorCode) {

    }

    @Override
    public void onCaptureFail() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onPlaySuccessCapture(HashMap<String, String> playInfo) {

    }

    @Override
    public void onGotoPlayback() {

    }

    @Override
    public void onScreenChange(int isVertical) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCollect(@NonNull CameraInfo cameraInfo, boolean isAddedCollect) {

    }
}
