/*
 * Registry mapping operation codes to category, action and target labels, read by
 * OperationReporter. The static block fills TYPES once, when the class loads: codes 1 and 3 to 8
 * fall under 物业报修, and 4097 and 4098 under 物业缴费.
 */
package unnamed;

import android.util.SparseArray;

public class OperationType2 {
    /**
     * Keyed by operation code. A code without an entry here makes OperationReporter skip the log.
     */
    public static final SparseArray<OperationType2> TYPES = new SparseArray<>();
    private String categoryName;
    private String actionName;
    private String targetName;

    /**
     * The third argument is stored as targetName.
     */
    public OperationType2(String categoryName, String actionName, String target) {
        super();
        this.categoryName = categoryName;
        this.actionName = actionName;
        this.targetName = target;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getTargetName() {
        return targetName;
    }

    static {
        TYPES.put(1, new OperationType2("物业报修", "新增报修", "房屋"));
        TYPES.put(3, new OperationType2("物业报修", "提交报修评价", "报修单"));
        TYPES.put(4, new OperationType2("物业报修", "接单", "报修单"));
        TYPES.put(5, new OperationType2("物业报修", "指派", "报修单"));
        TYPES.put(6, new OperationType2("物业报修", "作废", "报修单"));
        TYPES.put(7, new OperationType2("物业报修", "维修完成", "报修单"));
        TYPES.put(8, new OperationType2("物业报修", "退回", "报修单"));
        TYPES.put(4097, new OperationType2("物业缴费", "生成账单", "账单"));
        TYPES.put(4098, new OperationType2("物业缴费", "支付", "账单"));
    }
}
