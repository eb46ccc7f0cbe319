/*
 * Implements every PlaybackOuterInterface callback with an empty body, so an instance ignores all
 * playback events and a subclass can override only the events it needs. Because the class is
 * concrete, it has to cover each abstract interface method.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.business.ebg.video.playback.PlaybackOuterInterface;

public class PlaybackOuterCallback implements PlaybackOuterInterface {
    @Override
    public void onPlayFinish() {

    }

    @Override
    public void onPlaybackFail() {

    }

    @Override
    public void onGotoRealplay() {

    }

    @Override
    public void onCaptureFail() {

    }

    @Override
    public void onLocalRecordStart() {

    }

    @Override
    public void onLocalRecordStop() {

    }

    /**
     * isVertical arrives as an int rather than a boolean, and this class does not read it.
     */
    @Override
    public void onScreenChange(int isVertical) {

    }

    @Override
    public void onRecordStyleChange(int recordStyle) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * The camera info and the isAddedCollect flag are ignored here; a subclass has to override
     * this method to react to a collect toggle.
     */
    @Override
    public void onCollect(@NonNull PlaybackCameraInfo cameraInfo, boolean isAddedCollect) {

    }

    @Override
    public void onPlaySuccess(@NonNull PlaybackCameraInfo cameraInfo) {

    }

    @Override
    public void onPlayStart(@NonNull PlaybackCameraInfo cameraInfo) {

    }

    @Override
    public void onPlaybackStop() {

    }

    @Override
    public void onBasePointTimeChange(long currentTime) {

    }

    @Override
    public void onPlaybackResume() {

    }

    @Override
    public void onPlaybackPause() {

    }
}
