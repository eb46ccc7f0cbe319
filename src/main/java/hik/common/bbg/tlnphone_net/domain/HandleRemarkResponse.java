package hik.common.bbg.tlnphone_net.domain;

/**
 * 告警处理结果
 */
public class HandleRemarkResponse {
    private String remark;
    private int handleStatus;

    public String getRemark() {
        return remark;
    }

    public int getHandleStatus() {
        return handleStatus;
    }
}
