package unnamed;

import hik.business.bbg.vmphone.log.ActionType;

/**
 * Records a visitor-module operation (ids of vmphone.log.ActionType) in the platform's operation log.
 */
public final class ActionLogger {
    private ActionLogger() {
    }

    /** Unknown ids are not logged. */
    public static void logAction(@ActionType.LogType int actionType, boolean success) {
        ActionType action = ActionType.ACTIONS.get(actionType);
        if (action == null) {
            return;
        }
        OperationLogReporter.getInstance().recordLog("vmphone", "visitor", "vmphone", "", "",
                action.category, action.description, success ? "1" : "0");
    }
}
