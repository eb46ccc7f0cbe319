package hik.business.bbg.cpaphone.data.bean;

import java.io.Serializable;

/**
 * A pending renewal of a tenant's stay and its audit state.
 */
public class RenewDto implements Serializable {
    private String renewCheckInTime;
    private String renewExpireTime;
    private int renewCheckStatus;
    private String renewCheckResult;

    public String getRenewCheckInTime() {
        return renewCheckInTime;
    }

    public String getRenewExpireTime() {
        return renewExpireTime;
    }

    public void setRenewExpireTime(String renewExpireTime) {
        this.renewExpireTime = renewExpireTime;
    }

    public int getRenewCheckStatus() {
        return renewCheckStatus;
    }

    public String getRenewCheckResult() {
        return renewCheckResult;
    }
}
