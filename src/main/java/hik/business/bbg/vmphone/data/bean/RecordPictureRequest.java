package hik.business.bbg.vmphone.data.bean;

import androidx.annotation.Keep;

/**
 * 到访记录图片查询参数
 */
@Keep
public class RecordPictureRequest {
    private final String svrIndexCode;
    private final String picUri;

    public RecordPictureRequest(String svrIndexCode, String picUri) {
        this.svrIndexCode = svrIndexCode;
        this.picUri = picUri;
    }
}
