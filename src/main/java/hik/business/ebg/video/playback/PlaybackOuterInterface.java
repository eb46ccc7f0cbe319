package hik.business.ebg.video.playback;

import androidx.annotation.NonNull;

import hik.business.ebg.video.bean.PlaybackCameraInfo;

/**
 * 录像回放对宿主业务的回调
 */
public interface PlaybackOuterInterface {
    void onPlayFinish();

    void onPlaybackFail();

    void onGotoRealplay();

    void onCaptureFail();

    void onLocalRecordStart();

    void onLocalRecordStop();

    void onScreenChange(int isVertical);

    void onRecordStyleChange(int recordStyle);

    void onDestroy();

    void onCollect(@NonNull PlaybackCameraInfo cameraInfo, boolean isAddedCollect);

    void onPlaySuccess(@NonNull PlaybackCameraInfo cameraInfo);

    void onPlayStart(@NonNull PlaybackCameraInfo cameraInfo);

    void onPlaybackStop();

    void onBasePointTimeChange(long currentTime);

    void onPlaybackResume();

    void onPlaybackPause();
}
