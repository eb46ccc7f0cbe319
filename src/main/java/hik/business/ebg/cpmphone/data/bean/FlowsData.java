/*
 * Response payload of getFlows in RepairApiV2, holding a repair's code, its current handler, date
 * and status name, plus its history. Each history entry extends HUITimeLineView.TimelineItem, so
 * the list can feed that timeline view directly while still carrying the operation fields. @Keep
 * on both classes keeps the mapped field names through shrinking.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.Keep;

import com.common.hui.timelineview.HUITimeLineView;

import java.util.List;

@Keep
public class FlowsData {

    private String repairCode;
    private String currentPerson;
    private String currentDate;
    private String repairStatusName;
    /**
     * May be null if the response omits the history, since nothing here initializes it.
     */
    private List<RepairHisItem> repairHisList;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCurrentPerson() {
        return currentPerson;
    }

    public void setCurrentPerson(String currentPerson) {
        this.currentPerson = currentPerson;
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public String getRepairStatusName() {
        return repairStatusName;
    }

    public void setRepairStatusName(String repairStatusName) {
        this.repairStatusName = repairStatusName;
    }

    public List<RepairHisItem> getRepairHisList() {
        return repairHisList;
    }

    public void setRepairHisList(List<RepairHisItem> repairHisList) {
        this.repairHisList = repairHisList;
    }

    /**
     * A static nested class, so it can be created without a FlowsData instance, which reflective
     * deserializers need.
     */
    @Keep
    public static final class RepairHisItem extends HUITimeLineView.TimelineItem {

        /**
         * These fields describe one operation: what was done, when, by whom, and a free-text
         * description; all are strings, dates included.
         */
        private String desc;
        private String operateDate;
        private String operateTypeName;
        private String operator;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getOperateTypeName() {
            return operateTypeName;
        }

        public void setOperateTypeName(String operateTypeName) {
            this.operateTypeName = operateTypeName;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }
    }
}
