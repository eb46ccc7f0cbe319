/*
 * Base for tasks that produce one result and signal it through a CountDownLatch supplied by a
 * waiting caller. awaitResult stores the caller's latch, calls checkReady, and returns the current
 * result without blocking. Subclasses count the latch down through release() or checkReady once a
 * result exists, or rerun start() via cancel().
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * 抽象闭锁任务
 */
public abstract class LatchTask<T> {

    protected volatile CountDownLatch latch;
    protected volatile T result;
    protected volatile boolean cancelled = false;

    /**
     * 标记为执行状态并开始任务
     */
    public void cancel() {
        // cancelled is set before start(), so subclass checkReady methods do not start the task
        // again while this run is pending.
        cancelled = true;
        start();
    }

    /**
     * 获取任务结果，可以使用闭锁变量获取闭锁到的任务数据结果
     */
    public T awaitResult(CountDownLatch... latch) {
        // With no latch or more than one, any previously stored latch is counted down and cleared
        // before the check.
        if (latch != null && latch.length == 1) {
            this.latch = latch[0];
        } else {
            release();
        }
        checkReady();
        return result;
    }

    /**
     * 释放闭锁数据
     */
    public void release() {
        if (this.latch != null) {
            this.latch.countDown();
        }
        // Clearing the field means a second release() does nothing.
        this.latch = null;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * 开始任务
     */
    protected abstract void start();

    /**
     * 检测任务结果和状态
     */
    public abstract void checkReady();
}
