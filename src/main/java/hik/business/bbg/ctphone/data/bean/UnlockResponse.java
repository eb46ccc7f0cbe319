package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 远程开门应答 (XML)
 */
@Keep
@Root(name = "ResponseStatus", strict = false)
public class UnlockResponse {

    @Element(name = "statusCode", required = false)
    private int statusCode;

    @Element(name = "errorMsg", required = false)
    private String errorMsg;

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
