package unnamed;

import androidx.annotation.Nullable;

import hik.business.bbg.ctphone.log.LogType;

/**
 * 呼叫日志: reports a call action of the user (LogType) and its result to the platform's operation log.
 */
public final class CallStatReporter {

    private CallStatReporter() {
    }

    public static void report(@LogType int type, boolean success, @Nullable String remark) {
        String action;
        switch (type) {
            case LogType.TYPE_UN_LOCK:
                action = "开锁";
                break;
            case LogType.TYPE_HANG_UP:
                action = "挂断";
                break;
            case LogType.TYPE_ANSWER:
                action = "接听";
                break;
            default:
                action = "留言";
                break;
        }
        OperationLogReporter.getInstance().recordLog("ctphone", "ctphone", "ctphone",
                "可视对讲", remark == null ? "" : remark, action, action, success ? "1" : "0");
    }
}
