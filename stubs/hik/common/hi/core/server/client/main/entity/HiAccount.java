// Stand-in for the in-house core server client's account (not available); written from its callers.
package hik.common.hi.core.server.client.main.entity;

public class HiAccount {
    private String accountName;
    private String userIndexCode;
    private String platformAddress;
    private String CTGT;
    private String casAddress;
    private String coreAddress;
    private String multiRouteId;
    private String personId;
    private String personName;
    private transient volatile boolean login;

    public String getAccountName() { return accountName; }

    public void setAccountName(String accountName) { this.accountName = accountName; }

    public String getUserIndexCode() { return userIndexCode; }

    public void setUserIndexCode(String userIndexCode) { this.userIndexCode = userIndexCode; }

    /** Address of the platform the user signed in to, with protocol and port (e.g. http://host:port/isupm/). */
    public String getPlatformAddress() { return platformAddress; }

    public void setPlatformAddress(String platformAddress) { this.platformAddress = platformAddress; }

    public String getCTGT() { return CTGT; }

    public void setCTGT(String CTGT) { this.CTGT = CTGT; }

    public String getCasAddress() { return casAddress; }

    public void setCasAddress(String casAddress) { this.casAddress = casAddress; }

    public String getCoreAddress() { return coreAddress; }

    public void setCoreAddress(String coreAddress) { this.coreAddress = coreAddress; }

    public String getMultiRouteId() { return multiRouteId; }

    public void setMultiRouteId(String multiRouteId) { this.multiRouteId = multiRouteId; }

    public String getPersonId() { return personId; }

    public void setPersonId(String personId) { this.personId = personId; }

    public String getPersonName() { return personName; }

    public void setPersonName(String personName) { this.personName = personName; }

    /** True from HiCoreServerClient.setAccountInfo until HiCoreServerClient.logout. */
    public boolean isLogin() { return login; }

    public void setLogin(boolean login) { this.login = login; }
}
