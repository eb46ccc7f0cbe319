// Stand-in for the in-house UPM client's login answer (not available); written from its callers.
package hik.common.isms.upmservice.bean;

public class LoginInfo {
    private String userId;
    private String CTGT;
    private String casAddr;
    private String coreAddr;
    private int multiRouteId;
    private String personId;
    private String personName;
    private String autoLoginTicket;
    private int userType;
    private String modifyPswId;
    private int globalPswStrength;
    private int verifyCodeThreshold;
    private int loginFailTimes;
    private int numToLock;
    private long timeToUnlock;
    private transient String loginAddress;

    public String getUserId() { return userId; }

    public String getCTGT() { return CTGT; }

    public String getCasAddr() { return casAddr; }

    public String getCoreAddr() { return coreAddr; }

    public int getMultiRouteId() { return multiRouteId; }

    public String getPersonId() { return personId; }

    public String getPersonName() { return personName; }

    public String getAutoLoginTicket() { return autoLoginTicket; }

    public int getUserType() { return userType; }

    public String getModifyPswId() { return modifyPswId; }

    public int getGlobalPswStrength() { return globalPswStrength; }

    public int getVerifyCodeThreshold() { return verifyCodeThreshold; }

    public int getLoginFailTimes() { return loginFailTimes; }

    public int getNumToLock() { return numToLock; }

    public long getTimeToUnlock() { return timeToUnlock; }

    /** The UPM base address the login went to (set by the client, not sent by the server). */
    public String getLoginAddress() { return loginAddress; }

    public void setLoginAddress(String loginAddress) { this.loginAddress = loginAddress; }
}
