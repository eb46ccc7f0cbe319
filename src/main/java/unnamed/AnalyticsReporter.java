/*
 * Provides one lazily created, process-wide reporter that turns an event name and count into an
 * operation-log record through OperationLogReporter.
 */
package unnamed;

/**
 * 统计分析上报管理类
 */

public class AnalyticsReporter {

    private static AnalyticsReporter instance;

    private AnalyticsReporter() {
    }

    public static AnalyticsReporter getInstance() {
        // The unlocked null check skips locking once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 记录事件及其次数
     */
    public void reportEvent(String eventName, int count) {
        // The event name fills both name slots of the log record, and the count is sent as its
        // decimal string, so a count of 3 is logged as "3".
        OperationLogReporter.getInstance().recordLog("tlnphone", "tlnc", "tlnphone",
                eventName, eventName, String.valueOf(count));
    }

}
