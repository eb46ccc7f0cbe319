package hik.business.bbg.cpaphone.data.bean;

/**
 * A camera of the community.
 */
public class MonitoryPoint {
    private String cameraIndexCode;
    private hik.business.ebg.video.bean.CameraInfo cameraInfo;

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public hik.business.ebg.video.bean.CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
