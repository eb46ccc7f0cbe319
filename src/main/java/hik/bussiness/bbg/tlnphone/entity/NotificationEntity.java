package hik.bussiness.bbg.tlnphone.entity;

import java.util.List;
import java.util.Map;

/**
 * 推送消息: clients 为目标组件, ext 为消息/待办内容 (内层 messageDataVo 或 todoListVo)
 */
public class NotificationEntity {
    private List<String> clients;
    private String eventId;
    private String eventName;
    private String happenTime;
    private String stopTime;
    private Map<String, Object> ext;

    public List<String> getClients() {
        return clients;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /**
     * ext 中的字段, 外层没有时取内层
     */
    public String getValues(String key) {
        if (ext == null) {
            return null;
        }
        Object value = ext.get(key);
        if (value == null) {
            Object inner = ext.get("todo".equals(ext.get("type")) ? "todoListVo" : "messageDataVo");
            value = inner instanceof Map ? ((Map) inner).get(key) : null;
        }
        return value == null ? null : String.valueOf(value);
    }
}
