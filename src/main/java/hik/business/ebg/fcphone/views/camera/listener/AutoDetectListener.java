package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 自动抓拍结果监听
 */
public interface AutoDetectListener {
    void autocaptureSuccess(byte[] data);
}
