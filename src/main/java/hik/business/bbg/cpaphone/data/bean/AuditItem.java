package hik.business.bbg.cpaphone.data.bean;

import java.io.Serializable;

/**
 * A request to join a room (or renew a stay) waiting for the owner's audit.
 */
public class AuditItem implements Serializable {
    public String name;
    public int gender;
    public String personId;
    public String roomCode;
    public String roomPathName;
    public int relatedType;
    public int checkStatus;
    public String checkResult;
    public String checkInTime;
    public String expireTime;
    public String renewCheckInTime;
    public String renewExpireTime;
}
