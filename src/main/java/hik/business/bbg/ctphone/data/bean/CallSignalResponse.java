package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

/**
 * 呼叫信令应答
 */
@Keep
public class CallSignalResponse {

    private int statusCode;

    private int errorCode;

    private String errorMsg;

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
