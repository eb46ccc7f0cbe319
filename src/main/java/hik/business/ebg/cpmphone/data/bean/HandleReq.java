/*
 * Request body for the manager and repair-user handle calls of RepairApiV2. ACCEPT and ABORT give
 * the handleType values 0 and 1, and which reason field must be filled depends on that type.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.Keep;

@Keep
public class HandleReq {

    /**
     * Use these with setHandleType; because handleType is a primitive int, a request whose type is
     * never set holds 0, the ACCEPT value.
     */
    public static final int ACCEPT = 0;
    public static final int ABORT = 1;

    /**
     * backReason : 中止原因，handleType=1必填
     * cancelDesc : 撤销单原因，handleType=2必填
     * handleType : 处理类型0接收1中止
     * repairCode : 报修单号，必填
     */

    private String backReason;
    private String cancelDesc;
    private int handleType;
    private String repairCode;

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public String getCancelDesc() {
        return cancelDesc;
    }

    public void setCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }
}
