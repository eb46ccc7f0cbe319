package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

/**
 * 门口机呼叫状态
 */
@Keep
public class CallStatus {

    private String status;//idle, ring, onCall

    public String getStatus() {
        return status;
    }
}
