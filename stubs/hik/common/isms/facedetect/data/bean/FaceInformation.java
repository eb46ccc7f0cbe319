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

    /** Filled in by the detector for the face it found. */
    public void set(float landmarkConfidence, float visibleScore, float lifeConfig, float posePitch, float poseYaw, float eyeDistance) {
        this.landmarkConfidence = landmarkConfidence;
        this.visibleScore = visibleScore;
        this.lifeConfig = lifeConfig;
        this.posePitch = posePitch;
        this.poseYaw = poseYaw;
        this.eyeDistance = eyeDistance;
    }
}
