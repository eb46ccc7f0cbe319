package hik.common.bbg.tlnphone_net.domain;

import java.util.List;

/**
 * 告警事件分页列表
 */
public class EventDetailResponse {
    private int total;
    private List<EventDetailList> list;

    public static class EventDetailList {
        private String id;
        private String ruleName;
        private String eventRuleId;
        private int eventLevel;
        private String eventLevelColor;
        private String eventLevelValue;
        private String eventTypeName;
        private String startTime;
        private String endTime;
        private int handleStatus;
        private String remark;
        private List<EventLogSrc> eventLogSrcList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public String getEventRuleId() {
            return eventRuleId;
        }

        public void setEventRuleId(String eventRuleId) {
            this.eventRuleId = eventRuleId;
        }

        public int getEventLevel() {
            return eventLevel;
        }

        public void setEventLevel(int eventLevel) {
            this.eventLevel = eventLevel;
        }

        public String getEventLevelColor() {
            return eventLevelColor;
        }

        public void setEventLevelColor(String eventLevelColor) {
            this.eventLevelColor = eventLevelColor;
        }

        public String getEventLevelValue() {
            return eventLevelValue;
        }

        public void setEventLevelValue(String eventLevelValue) {
            this.eventLevelValue = eventLevelValue;
        }

        public String getEventTypeName() {
            return eventTypeName;
        }

        public void setEventTypeName(String eventTypeName) {
            this.eventTypeName = eventTypeName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getHandleStatus() {
            return handleStatus;
        }

        public void setHandleStatus(int handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<EventLogSrc> getEventLogSrcList() {
            return eventLogSrcList;
        }

        public void setEventLogSrcList(List<EventLogSrc> eventLogSrcList) {
            this.eventLogSrcList = eventLogSrcList;
        }
    }

    public int getTotal() {
        return total;
    }

    public List<EventDetailList> getList() {
        return list;
    }
}
