/*
 * Action codes for log entries, checked only by lint: repair actions use small codes and payment
 * actions codes from 0x1001, keeping the two groups apart.
 */
package hik.business.ebg.cpmphone.log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : log type
 */
@IntDef({
        // Repair codes run 1 and 3 to 8 with no code 2 defined; every constant must also be listed
        // here for lint to accept it.
        LogType.REPAIR_ADD,
        LogType.REPAIR_COMMENT,
        LogType.REPAIR_ACCEPT,
        LogType.REPAIR_ASSIGN,
        LogType.REPAIR_ABORT,
        LogType.REPAIR_FINISH,
        LogType.REPAIR_RETURN,

        LogType.PAY_CREATE_ORDER,
        LogType.PAY_PAY_ORDER,
})
@Retention(RetentionPolicy.SOURCE)
public @interface LogType {

    /**
     * 业主创建维修申请
     */
    int REPAIR_ADD = 1;

    /**
     * 业主评价维修
     */
    int REPAIR_COMMENT = 3;

    /**
     * 维修员接受任务，自动流转至维修中
     */
    int REPAIR_ACCEPT = 4;

    /**
     * 项目管理人员分配任务
     */
    int REPAIR_ASSIGN = 5;

    /**
     * 任务中止
     */
    int REPAIR_ABORT = 6;

    /**
     * 维修员维修完成，等待业主评价
     */
    int REPAIR_FINISH = 7;

    /**
     * 维修员退单
     */
    int REPAIR_RETURN = 8;


    /**
     * 生成缴费订单
     */
    int PAY_CREATE_ORDER = 0x1001;

    /**
     * 缴费订单支付
     */
    int PAY_PAY_ORDER = 0x1002;
}
