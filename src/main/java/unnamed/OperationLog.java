/*
 * Gson body for one operation-log record, filled by OperationLogReporter.recordLog and sent inside
 * a LogParameter list. Every field starts as an empty string. Since Gson skips nulls by default,
 * an unset field is sent as "" rather than dropped, while passing null to a setter removes that
 * key from the JSON.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OperationLog {

    @SerializedName("action")
    private String action = "";

    @SerializedName("componentId")
    private String componentId = "";

    @SerializedName("serviceId")
    private String serviceId = "";

    @SerializedName("moduleId")
    private String moduleId = "";

    /**
     * OperationLogReporter fills this with local time to the millisecond, with a colon in the zone
     * offset, such as +08:00.
     */
    @SerializedName("operationTime")
    private String operationTime = "";

    @SerializedName("result")
    private String result = "";

    /**
     * recordLog always sets this to "2", and actionMultiLang to "0".
     */
    @SerializedName("terminalType")
    private String terminalType = "";

    /**
     * Holds the account's user index code, the same value ServiceManager.getAppId returns.
     */
    @SerializedName("userId")
    private String userId = "";

    @SerializedName("actionDetail")
    private String actionDetail = "";

    @SerializedName("actionMultiLang")
    private String actionMultiLang = "";

    @SerializedName("actionMessageId")
    private String actionMessageId = "";

    /**
     * recordLog fills ip with NetworkUtils.getIPAddress(true), an IPv4 address. It fills mac with
     * DeviceUtils.getUUID for the application.
     */
    @SerializedName("ip")
    private String ip = "";

    @SerializedName("mac")
    private String mac = "";

    /**
     * userOrgId, userOrgName, userName, objectId, objectOrgId, objectOrgName and traceId have no
     * setter, so in this code they are serialized as empty strings.
     */
    @SerializedName("userOrgId")
    private String userOrgId = "";

    @SerializedName("userOrgName")
    private String userOrgName = "";

    @SerializedName("userName")
    private String userName = "";

    @SerializedName("objectId")
    private String objectId = "";

    @SerializedName("objectName")
    private String objectName = "";

    @SerializedName("objectOrgId")
    private String objectOrgId = "";

    @SerializedName("objectOrgName")
    private String objectOrgName = "";

    @SerializedName("objectType")
    private String objectType = "";

    @SerializedName("personId")
    private String personId = "";

    @SerializedName("traceId")
    private String traceId = "";

    public void setAction(String action) {
        this.action = action;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActionDetail(String actionDetail) {
        this.actionDetail = actionDetail;
    }

    public void setActionMultiLang(String actionMultiLang) {
        this.actionMultiLang = actionMultiLang;
    }

    public void setActionMessageId(String actionMessageId) {
        this.actionMessageId = actionMessageId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
