// Stand-in for the in-house face detection SDK (native, not available): it loads nothing and reports one face,
// frontal and clear, in any picture.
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

    public void initFaceHandler() {
    }

    public void destroyFaceHandler() {
    }

    /** 1 when a face was found and info filled in: this stand-in reports one face in any picture. */
    public int detectFaceByHikLib(Bitmap bitmap, FaceInformation info) {
        if (bitmap == null) return 0;
        info.set(0.95f, 0.9f, 0.9f, 0f, 0f, 150f);
        return 1;
    }
}
