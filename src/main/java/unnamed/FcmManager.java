/*
 * Holds one lazily created manager that requests a Firebase instance ID token and passes it to a
 * caller that is waiting for it. register starts the asynchronous request. On success the token is
 * stored, and any latch left by awaitToken is counted down and dropped, so the waiter wakes before
 * its timeout. awaitToken records the latch and returns the token already known, which may be
 * null. getToken drops any pending latch and returns the token.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.CountDownLatch;

public class FcmManager {

    /**
     * Written on the Firebase completion callback and read by other threads, hence volatile. It
     * stays null until a registration succeeds.
     */
    private volatile String token;
    private volatile CountDownLatch latch;

    /**
     * 静态内部类（Initialization on demand holder）实现伪单例模式
     */
    static class InstanceHolder {
        private static FcmManager instance = new FcmManager();
    }

    public void register() {
        try {
            FirebaseInstanceId.getInstance()
                    .getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the token keeps its earlier value and no latch is counted
                            // down, so a waiter runs until its timeout.
                            if (!task.isSuccessful()) {
                                TlnpushLogger.warn("HiBASDDFcmManager", "fcm推送注册失败 :" + task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            token = task.getResult().getToken();

                            TlnpushLogger.debug("HiBASDDFcmManager", "fcm注册成功token : " + token);
                            notifyWaiter();
                        }
                    });
        } catch (Exception e) {
            TlnpushLogger.error("HiBASDDFcmManager", e.getMessage());
        }
    }

    public String awaitToken(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
        return token;
    }

    public String getToken() {
        // Dropping the latch keeps a later completion from counting down a latch whose waiter has
        // already given up.
        if (latch != null) {
            latch = null;
        }
        return token;
    }

    /**
     * 通知等待，获取token成功后，及时countdown，提高效率
     */
    private void notifyWaiter() {
        if (latch != null) {
            latch.countDown();
            latch = null;
        }
    }

    /**
     * @return 获取管理器的实例
     */
    public static FcmManager getInstance() {
        return InstanceHolder.instance;
    }
}
