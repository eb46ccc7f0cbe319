package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 打开相机失败
 */
public interface ErrorListener {
    void onError();
}
