package hik.common.bbg.tlnphone_net.domain;

/**
 * 消息中心配置: 是否允许删除消息/待办
 */
public class ConfigResponse {
    private boolean messageDeleteFlag;
    private boolean todoDeleteFlag;

    public boolean isMessageDeleteFlag() {
        return messageDeleteFlag;
    }

    public boolean isTodoDeleteFlag() {
        return todoDeleteFlag;
    }
}
