package hik.common.bbg.tlnphone_net.domain;

/**
 * 告警事件源
 */
public class EventLogSrc {
    private String eventType;
    private String eventTypeName;
    private String resName;
    private String regionName;

    public String getEventType() {
        return eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public String getResName() {
        return resName;
    }

    public String getRegionName() {
        return regionName;
    }
}
