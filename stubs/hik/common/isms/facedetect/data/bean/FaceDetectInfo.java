// Stand-in for the face detector SDK's face picture record (not available); written from its callers.
package hik.common.isms.facedetect.data.bean;

public class FaceDetectInfo {
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}
