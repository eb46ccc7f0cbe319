/*
 * Writes an operation log entry for a function id from the PcPhoneFunction table, using that
 * function's module, action and category. The user field is the logged-in person's name, or the
 * user index code when the name is empty. For the switch ids 6 and 13, the stored action text is
 * replaced by on or off wording chosen from param, where "1" means on.
 */
package unnamed;

import android.text.TextUtils;

public class FunctionSwitchReporter {

    public static void reportSwitch(int id, boolean success) {
        reportSwitchWithParam(id, success, null);
    }

    public static void reportSwitchWithParam(int id, boolean success, String param) {
        PcPhoneFunction function = PcPhoneFunction.FUNCTIONS.get(id);
        // Ids missing from the table log nothing.
        if (function == null) {
            return;
        }

        String action = function.getAction();
        String category = function.getCategory();
        //取登录用户信息
        String userName = TextUtils.isEmpty(HiAccountUtils.getPersonName()) ? HiAccountUtils.getUserIndexCode() : HiAccountUtils.getPersonName();

        //区分是否为关怀服务的开关
        if (id == 6) {
            action = param.equals("1") ? "开启关怀服务" : "关闭关怀服务";
        } else if (id == 13) { //区分异常提醒推送开关
            action = param.equals("1") ? "开启异常提醒推送功能" : "关闭异常提醒推送功能";
        }
        // The last field is "1" when success is true and "0" otherwise.
        OperationLogReporter.getInstance().recordLog(
                "pcphone",
                "cpcsweb",
                "pcphone",
                category,
                userName,
                function.getModule(),
                action,
                String.valueOf(!success ? 0 : 1));
    }
}
