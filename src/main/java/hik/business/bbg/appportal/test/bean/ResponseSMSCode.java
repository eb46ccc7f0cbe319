package hik.business.bbg.appportal.test.bean;

import androidx.annotation.Keep;

/**
 * Reply to the SMS code request: code "0" on success, otherwise an error code (decimal or "0x..").
 */
@Keep
public class ResponseSMSCode {
    private String code;

    public String getCode() {
        return code;
    }
}
