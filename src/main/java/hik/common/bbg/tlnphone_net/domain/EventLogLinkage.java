package hik.common.bbg.tlnphone_net.domain;

/**
 * 告警联动 (linkageValue 为 JSON 数组)
 */
public class EventLogLinkage {
    private String linkageType;
    private String linkageValue;

    public String getLinkageType() {
        return linkageType;
    }

    public String getLinkageValue() {
        return linkageValue;
    }
}
