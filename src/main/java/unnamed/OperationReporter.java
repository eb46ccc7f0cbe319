/*
 * Turns a numeric operation code and an optional map of ids into one operation log record. The
 * code is looked up in OperationType2.TYPES to get default category, action and target labels, and
 * the description starts empty. A per-code switch then fills the description and, for some codes,
 * replaces the action with ids read from the map. The result goes to OperationLogReporter with
 * success sent as "1" or "0".
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

public class OperationReporter {
    public static void trackOperation(int action, boolean isSuccess, @Nullable Map<String,String> description) {
        OperationType2 operationType = OperationType2.TYPES.get(action);
        // Codes not registered in OperationType2, such as 2, return here and log nothing.
        if (operationType == null) return;
        String realAction = operationType.getActionName(),
                realTarget = operationType.getTargetName(),
                realDescription = "";
        switch (action) {
            case 5:
                if (description != null) {
                    if (!TextUtils.isEmpty(description.get("key_order_id")))
                        realDescription = realTarget + "ID：" + description.get("key_order_id");
                    if (!TextUtils.isEmpty(description.get("key_person_id"))) {
                        // For code 5 with key_person_id "u1", the action "指派" becomes
                        // "指派维修人ID：u1", while the order id goes into the description.
                        realAction = "指派维修人ID：" + description.get("key_person_id");
                    }

                }
                break;
            case 1:
                if (description != null && !TextUtils.isEmpty(description.get("key_room_id")))
                    realDescription = realTarget + "ID：" + description.get("key_room_id");
                break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                if (description != null && !TextUtils.isEmpty(description.get("key_order_id")))
                    realDescription = realTarget + "ID：" + description.get("key_order_id");
                break;
            // For 4097 the room id goes into the description under the literal label 房屋, not the
            // target 账单, and the order id replaces the action text.
            case 4097:
                if (description != null) {
                    if (!TextUtils.isEmpty(description.get("key_room_id")))
                        realDescription = "房屋" + "ID：" + description.get("key_room_id");
                    if (!TextUtils.isEmpty(description.get("key_order_id")))
                        realAction = realTarget + "ID：" + description.get("key_order_id");
                }
                break;
            case 4098:
                if (description != null) {
                    if (!TextUtils.isEmpty(description.get("key_order_id")))
                        realDescription = realTarget + "ID：" + description.get("key_order_id");
                    // For 4098 the pay type string from the map replaces the action "支付" as given.
                    if (!TextUtils.isEmpty(description.get("key_pay_type")))
                        realAction = description.get("key_pay_type");
                }
                break;
        }
        // Empty or missing map entries leave the default action and an empty description.
        OperationLogReporter.getInstance().recordLog("cpmphone", "cpmsweb",
                "cpmphone",
                realTarget,
                realDescription,
                operationType.getCategoryName(),
                realAction,
                isSuccess?String.valueOf(1):String.valueOf(0));
    }
}
