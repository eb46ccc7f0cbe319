/*
 * Arms a five-minute main-thread timer that, when it fires, runs a ConnectionGuard on the push
 * executor. release() cancels the pending timer instead of counting down a latch, and checkReady
 * does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 阻塞超时任务
 */
public class TimeoutTask extends LatchTask<Object> {

    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PushExecutor.getInstance().execute(new ConnectionGuard());
        }
    };

    @Override
    protected void start() {
        timeoutHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000L);
    }

    @Override
    public void release() {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler = null;
    }

    @Override
    public void checkReady() {
    }
}
