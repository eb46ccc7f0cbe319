// Stand-in for the in-house UPM client's picture verify code (not available); written from its callers.
package hik.common.isms.upmservice.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class UPMVerifyCode {
    private String verifyCodeId;
    private String base64Image;

    public String getVerifyCodeId() { return verifyCodeId; }

    public String getBase64Image() { return base64Image; }

    /** Decodes a base64 image (a "data:image/...;base64," prefix is allowed); null when there is none. */
    public static Bitmap getBitmap(String base64Image) {
        if (base64Image == null || base64Image.isEmpty()) return null;
        byte[] bytes = Base64.decode(base64Image.substring(base64Image.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
