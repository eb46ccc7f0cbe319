package hik.business.ebg.fcphone.internal.listener;

/**
 * 人脸采集结果：采集到的人脸图片路径
 */
public interface FaceDetectCallBack {
    void onFaceDetect(String faceUrl);
}
