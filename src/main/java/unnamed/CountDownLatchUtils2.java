/*
 * Runs a callback's continuation either at once, when the callback already has usable data, or
 * after waiting up to the given number of seconds on a one-count latch. The latch is handed to
 * getAwiatData first, so the data source can count it down later.
 */
package unnamed;

import android.text.TextUtils;

import hik.common.bbg.tlnphone_net.utils.CountDownLatchUtils.AwiatCallBack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountDownLatchUtils2 {
    public static void awaitCallback(int second, AwiatCallBack callBack){
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String data = callBack.getAwiatData(countDownLatch);
        TlnpushLogger.debug("CountDownLatchUtils", "当前线程 : " + Thread.currentThread().getName());
        boolean continued = false;
        try {
            // Empty data and the values 9999 and 10000 (the values NetworkTask holds while probing
            // and after a reset) count as not ready, so the thread blocks instead.
            if(!TextUtils.isEmpty(data) && !"9999".equals(data) && !"10000".equals(data)) {
                continued = true;
                callBack.doCountinue();
                TlnpushLogger.debug("CountDownLatchUtils", "awiat() int second : " + second + " data : " + data);
            }else {
                countDownLatch.await(second, TimeUnit.SECONDS);
                continued = true;
                callBack.doCountinue();
            }
        } catch (Exception e) {
            TlnpushLogger.error("CountDownLatchUtils", "awiat() second : " + second + " exception : " + e.getMessage());
            // The continued flag stops doCountinue from running a second time when it was the call
            // that threw.
            if (!continued) {
                callBack.doCountinue();
            }
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
