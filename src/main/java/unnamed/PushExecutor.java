/*
 * Shared scheduled thread pool with four core threads, created on first use through the holder
 * class. PushController runs its address lookup and ConnectionGuard on it.
 */
package unnamed;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class PushExecutor extends ScheduledThreadPoolExecutor {

    /**
     * 构造
     */
    private PushExecutor() {
        super(4);
    }

    /**
     * 获取一个实例
     */
    public static PushExecutor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 实例的持有者
     */
    static class InstanceHolder {
        private static PushExecutor instance = new PushExecutor();
    }

}
