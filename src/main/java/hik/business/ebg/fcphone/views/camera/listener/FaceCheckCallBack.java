package hik.business.ebg.fcphone.views.camera.listener;

/**
 * 人脸检测不通过的回调
 */
public interface FaceCheckCallBack {

    void checkError(String message);
}
