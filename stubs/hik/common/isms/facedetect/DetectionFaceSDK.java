// Stand-in for the in-house face detection SDK (native, not available): it loads nothing and finds no face.
package hik.common.isms.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

import hik.common.isms.facedetect.data.bean.FaceInformation;

public class DetectionFaceSDK {

    private static final DetectionFaceSDK INSTANCE = new DetectionFaceSDK();

    public static DetectionFaceSDK getInstance() {
        return INSTANCE;
    }

    /** Loads the detection library; there is none here. */
    public void initLib(Context context) {
    }

    /** 1 when a face was found and info filled in; this stand-in finds none and returns 0. */
    public int detectFaceByHikLib(Bitmap bitmap, FaceInformation info) {
        return 0;
    }
}
