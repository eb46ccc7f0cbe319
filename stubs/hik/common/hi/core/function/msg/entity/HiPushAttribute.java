// Stand-in for the in-house message push settings (not available); written from its callers.
package hik.common.hi.core.function.msg.entity;

public class HiPushAttribute {
    private HiPushType pushType = HiPushType.WEBSOCKET;
    private String deviceToken;
    private String appKey;
    private String secretKey;
    private String appId;
    private String pushUrl;

    public HiPushType getPushType() { return pushType; }

    public void setPushType(HiPushType pushType) { this.pushType = pushType; }

    public String getDeviceToken() { return deviceToken; }

    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }

    public String getAppKey() { return appKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public String getSecretKey() { return secretKey; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public void setAppId(String appId) { this.appId = appId; }

    /** Websocket address (ws, wss, http or https); when empty the push manager uses the platform's. */
    public String getPushUrl() { return pushUrl; }

    public void setPushUrl(String pushUrl) { this.pushUrl = pushUrl; }

    @Override
    public String toString() {
        return "HiPushAttribute{pushType=" + pushType + ", appId=" + appId + ", pushUrl=" + pushUrl + "}";
    }
}
