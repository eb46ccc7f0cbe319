package hik.bussiness.bbg.tlnphone.push.entry;

/**
 * A push message as the push module hands it to a module's callback (JSON).
 */
public class TlnpushMessageBean {
    private String msgId;
    private String type;
    private String moduleId;
    private String extendNoShow;

    public String getMsgId() {
        return msgId;
    }

    public String getType() {
        return type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getExtendNoShow() {
        return extendNoShow;
    }
}
