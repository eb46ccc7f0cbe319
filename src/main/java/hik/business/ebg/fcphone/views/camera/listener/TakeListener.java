package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 拍照结果监听
 */
public interface TakeListener {
    /**
     * 拍照成功
     *
     * @param data 原始数据
     */
    void captureSuccess(byte[] data);
}
