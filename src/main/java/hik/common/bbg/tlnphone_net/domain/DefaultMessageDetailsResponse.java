package hik.common.bbg.tlnphone_net.domain;

/**
 * 普通消息详情
 */
public class DefaultMessageDetailsResponse {
    private String msgId;
    private String comId;
    private String moduleId;
    private String moduleName;
    private String msgTitle;
    private String msgDetail;
    private String msgCreateTime;
    private String msgCreateTimeIso;
    private String serverTime;
    private String picUrl;
    private String extendJson;
    private int readFlag;

    public String getMsgId() {
        return msgId;
    }

    public String getComId() {
        return comId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public String getMsgCreateTimeIso() {
        return msgCreateTimeIso;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public int getReadFlag() {
        return readFlag;
    }
}
