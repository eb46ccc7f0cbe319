// Stand-in for the in-house video logic library's Ezviz account config (hik.common.isms.vmslogic, not available): the
// library fetched app key and access token from the platform; here it holds a fixed account for the Ezviz stand-in SDK.
package hik.common.isms.vmslogic.data.bean;

public class EzvizConfig {

    private final String appKey = "standin-ezviz-appkey";

    private final String ezvizToken = "standin-ezviz-token";

    public String getAppKey() {
        return appKey;
    }

    public String getEzvizToken() {
        return ezvizToken;
    }
}
