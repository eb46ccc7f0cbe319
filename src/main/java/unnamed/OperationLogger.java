/*
 * Turns an operation id plus optional key/value data into one operation-log record. The id is
 * looked up in OperationType.TABLE for its name, detail and category, and some ids then build a
 * remark from extraData. The record goes to OperationLogReporter with fixed component names and
 * the success flag as "1" or "0".
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Map;

public class OperationLogger {

    public static void logOperation(int operationId, boolean success) {
        logOperation(operationId, success, null);
    }

    public static void logOperation(int operationId, boolean success, @Nullable Map<String, String> extraData) {
        OperationType operationType = OperationType.TABLE.get(operationId);
        // Ids missing from the table are dropped silently, and nothing is reported for them.
        if (operationType == null) {
            return;
        }

        String detail = operationType.getDetail();
        String category = operationType.getCategory();
        String remark = "";

        // A key absent from extraData reads as null and prints as the text null after a label; for
        // id 8 the remark itself becomes null. Example: id 16 with original "A" and current "B"
        // gives the remark "-原：A，现：B".
        switch (operationId) {
            case 3:
                if (extraData != null) {
                    remark = "关系：" + extraData.get("key_related_type");
                }
                break;
            case 16:
                if (extraData != null) {
                    remark = String.format("-原：%s，现：%s", extraData.get("key_ori_room_name"), extraData.get("key_cur_room_name"));
                }
                break;
            case 7:
            case 113:
            case 2:
            case 10:
                if (extraData != null) {
                    remark = "房屋ID：" + extraData.get("key_room_id");
                }
                break;
            case 8:
                if (extraData != null) {
                    remark = extraData.get("key_person_id");
                }
                break;
            case 9:
                if (extraData != null) {
                    remark = "关系：" + extraData.get("key_related_type");
                }
                break;
            case 11:
                if (extraData != null) {
                    // Id 11 also prefixes the detail with the relation type.
                    detail = extraData.get("key_related_type") + detail;
                    remark = "房屋ID：" + extraData.get("key_room_id");
                }
                break;
            default:
                break;
        }

        OperationLogReporter.getInstance().recordLog(
                "cpaphone",
                "cpamsweb",
                "cpaphone",
                category,
                remark,
                operationType.getName(),
                detail,
                success ? String.valueOf(1) : String.valueOf(0)
        );
    }
}
