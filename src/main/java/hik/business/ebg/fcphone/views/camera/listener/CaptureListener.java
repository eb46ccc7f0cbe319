package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 拍照按钮监听
 */
public interface CaptureListener {
    void takePictures();
}
