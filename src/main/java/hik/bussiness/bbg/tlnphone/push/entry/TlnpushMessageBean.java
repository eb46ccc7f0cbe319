package hik.bussiness.bbg.tlnphone.push.entry;

/**
 * 推送给各组件的消息 (点击通知或列表项时发送)
 */
public class TlnpushMessageBean {
    private String msgId;
    private String type;
    private String moduleId;
    private String msgTitle;
    private String msgDetail;
    private String msgStatus;
    private String msgCreateTime;
    private Object ext;
    private String extendNoShow;

    public String getMsgId() { return msgId; }

    public void setMsgId(String msgId) { this.msgId = msgId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getModuleId() { return moduleId; }

    public void setModuleId(String moduleId) { this.moduleId = moduleId; }

    public String getMsgTitle() { return msgTitle; }

    public void setMsgTitle(String msgTitle) { this.msgTitle = msgTitle; }

    public String getMsgDetail() { return msgDetail; }

    public void setMsgDetail(String msgDetail) { this.msgDetail = msgDetail; }

    public String getMsgStatus() { return msgStatus; }

    public void setMsgStatus(String msgStatus) { this.msgStatus = msgStatus; }

    public String getMsgCreateTime() { return msgCreateTime; }

    public void setMsgCreateTime(String msgCreateTime) { this.msgCreateTime = msgCreateTime; }

    public Object getExt() { return ext; }

    public void setExt(Object ext) { this.ext = ext; }

    public String getExtendNoShow() { return extendNoShow; }

    public void setExtendNoShow(String extendNoShow) { this.extendNoShow = extendNoShow; }
}
