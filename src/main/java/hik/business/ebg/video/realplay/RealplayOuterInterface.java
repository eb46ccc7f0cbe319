package hik.business.ebg.video.realplay;

import androidx.annotation.NonNull;

import hik.business.ebg.video.bean.CameraInfo;

import java.util.HashMap;

/**
 * 实时预览对宿主业务的回调
 */
public interface RealplayOuterInterface {
    void onPlayStart(@NonNull CameraInfo cameraInfo);

    void onPlaySuccess(@NonNull CameraInfo cameraInfo);

    void onPlayStop();

    void onPlayFail(int failPosition, int errorCode);

    void onCaptureFail();

    void onRecordStart();

    void onRecordStop();

    void onPlaySuccessCapture(HashMap<String, String> playInfo);

    void onGotoPlayback();

    void onScreenChange(int isVertical);

    void onDestroy();

    void onCollect(@NonNull CameraInfo cameraInfo, boolean isAddedCollect);
}
