package hik.common.bbg.tlnphone_net.domain;

/**
 * 待办详情
 */
public class DefaultTodoDetailsResponse {
    private String msgId;
    private String comId;
    private String moduleId;
    private String moduleName;
    private String msgTitle;
    private String msgDetail;
    private String msgStatusStr;
    private String msgCreateTime;
    private String msgCreateTimeIso;
    private String serverTime;
    private String picUrl;
    private String extendJson;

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

    public String getMsgStatusStr() {
        return msgStatusStr;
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
}
