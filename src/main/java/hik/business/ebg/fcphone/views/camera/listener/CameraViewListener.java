package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 相机界面对状态机的回调
 */
public interface CameraViewListener {
    void resetState(int type);

    void confirmState(int type);

    void showPicture(byte[] bytes, boolean isVertical);

    boolean handlerFocus(float x, float y);
}
