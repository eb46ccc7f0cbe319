/*
 * Runs a local face detector on a still image and checks the detected face against quality rules,
 * reporting the first failing rule to a callback as a localized message. Checks run in a fixed
 * order (landmark clarity, visibility, liveness, head pitch, head yaw, then eye distance), so a
 * photo with several problems reports only the earliest. initSdk loads the detection library with
 * the application context. Messages are looked up by resource name at runtime, and an unknown name
 * yields an empty message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import hik.business.ebg.fcphone.views.camera.listener.FaceCheckCallBack;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.facedetect.DetectionFaceSDK;
import hik.common.isms.facedetect.data.bean.FaceInformation;

public class FaceChecker {

    /**
     * Global switch read together with FaceConfig.livenessRequired; liveness is enforced only when
     * both are true.
     */
    public static boolean livenessCheckEnabled = true;

    /**
     * 初始化SDK
     */
    public static void initSdk(){
        Context context = HiModuleManager.getInstance().getApplicationContext();
        DetectionFaceSDK.getInstance().initLib(context);
    }

    /**
     * Detects a face in the bitmap and checks its quality, reporting the first problem to the callback.
     */
    public static boolean checkFace(Activity activity, Bitmap bitmap, FaceCheckCallBack callBack) {

        // A null bitmap reports an empty message, and no detection runs.
        if (bitmap == null) {
            callBack.checkError("");
            return false;
        } else {
            FaceInformation faceInformation = new FaceInformation();
            int res = DetectionFaceSDK.getInstance().detectFaceByHikLib(bitmap, faceInformation);
            // Only a detector result of 1 counts as a found face; any other code reports the
            // no-face message.
            if (res == 1) {
                return validateFaceInfo(activity,faceInformation, callBack);
            } else {
                String message = getStringByName(activity, "ebg_fcphone_string_no_face");
                callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
                return false;
            }
        }
    }

    private static boolean validateFaceInfo(Activity activity, FaceInformation faceInformation,FaceCheckCallBack callBack) {
        if (faceInformation == null) { return false; }

        if (faceInformation.getLandmarkConfidence() < 0.8f) {
            //人脸不清晰
            String message = getStringByName(activity, "ebg_fcphone_string_face_not_clear");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        if (faceInformation.getVisibleScore() < 0.2f) {
            //被遮挡
            String message = getStringByName(activity, "ebg_fcphone_string_face_shade");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        // Fails only when the score is below FaceConfig.livenessThreshold (0.8 by default) and
        // both livenessCheckEnabled and livenessRequired are set. The failure reuses the no-face
        // message.
        if (faceInformation.getLifeConfig() < FaceConfig.getInstance().livenessThreshold && livenessCheckEnabled && FaceConfig.getInstance().livenessRequired) {
            //活体检测
            String message = getStringByName(activity, "ebg_fcphone_string_no_face");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        // The limits are exclusive: a pitch of exactly 25 passes, 30 fails with the look-up
        // message and -30 fails with the bend message.
        float pitch = faceInformation.getPosePitch();
        if (pitch > 25.0f) {
            //抬头
            String message = getStringByName(activity, "ebg_fcphone_string_not_look_up");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        } else if (pitch < -25.0f) {
            //点头
            String message = getStringByName(activity, "ebg_fcphone_string_not_bend");
            callBack.checkError( TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        float yaw = faceInformation.getPoseYaw();
        if (yaw > 30.0f) {
            //转头
            String message = getStringByName(activity, "ebg_fcphone_string_not_turn");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        } else if (yaw < -30.0f){
            //转头
            String message = getStringByName(activity, "ebg_fcphone_string_not_turn");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        // Eye distance must be at least 120. For example, 150 passes and 100 is too far, while 250
        // fails as too close only when checkTooClose is set.
        float distance = faceInformation.getEyeDistance();
        if (distance < 120) {
            //距离太远
            String message = getStringByName(activity, "ebg_fcphone_string_not_too_far");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        else if (distance > 200 && FaceConfig.getInstance().checkTooClose) {
            //距离太近
            String message = getStringByName(activity, "ebg_fcphone_string_not_too_close");
            callBack.checkError(TextUtils.isEmpty(message) ? "" : message);
            return false;
        }
        return true;
    }

    /**
     * Resolves a string resource by name in the caller's package. It returns null when no such
     * resource exists, and the callers turn that into an empty message.
     */
    static String getStringByName(Context context, String stringName) {
        int resID = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
        if (resID == 0) { return null; }
        return context.getString(resID);
    }
}
