/*
 * Gson request body that pairs a repair order code with the id of the user it is being assigned
 * to.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 派单操作</p>
 */
public class AssignReq {
    //报修单code
    @SerializedName("repairCode")
    private String repairCode;
    //待派单人userId
    @SerializedName("userId")
    private String userId;

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The parameter name differs from the field, but the value is stored in userId and serializes
     * as "userId".
     */
    public void setUserId(String operateUserId) {
        this.userId = operateUserId;
    }

}
