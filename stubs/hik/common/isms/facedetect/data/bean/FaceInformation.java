// Stand-in for the in-house face detection SDK's result bean (not available); written from its callers.
package hik.common.isms.facedetect.data.bean;

public class FaceInformation {
    private float landmarkConfidence;
    private float visibleScore;
    private float lifeConfig;
    private float posePitch;
    private float poseYaw;
    private float eyeDistance;

    public float getLandmarkConfidence() {
        return landmarkConfidence;
    }

    public float getVisibleScore() {
        return visibleScore;
    }

    public float getLifeConfig() {
        return lifeConfig;
    }

    public float getPosePitch() {
        return posePitch;
    }

    public float getPoseYaw() {
        return poseYaw;
    }

    public float getEyeDistance() {
        return eyeDistance;
    }
}
