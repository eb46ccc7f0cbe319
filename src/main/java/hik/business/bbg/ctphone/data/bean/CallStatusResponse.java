/*
 * Holds a single CallStatus value through a plain getter and setter. @Keep stops code shrinking
 * from removing or renaming the class.
 */
package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

@Keep
public class CallStatusResponse {

    private CallStatus CallStatus;

    public CallStatus getCallStatus() {
        return CallStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        CallStatus = callStatus;
    }
}
