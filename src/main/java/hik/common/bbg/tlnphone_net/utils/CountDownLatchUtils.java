/*
 * Blocks the calling thread for up to the given number of seconds while a token is awaited, then
 * runs the callback's continuation in every case. The callback receives a one-count latch. If it
 * returns a non-empty token at once, no wait happens. Otherwise it must count the latch down when
 * the data arrives, or the wait ends at the timeout.
 */
package hik.common.bbg.tlnphone_net.utils;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.TlnpushLogger;

public class CountDownLatchUtils {

    public static void await(int secord, AwiatCallBack awiatCallBack) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String token = awiatCallBack.getAwiatData(countDownLatch);
        try {
            if (!TextUtils.isEmpty(token)) {
                TlnpushLogger.info("CountDownLatchUtils", "awiat() int secord : " + secord + " data : " + token);
            } else {
                // A timeout is not reported, and a value of zero or less returns at once.
                countDownLatch.await(secord, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            TlnpushLogger.error("CountDownLatchUtils", "awiat() seconde : " + secord + " exception : " + e.getMessage());
            // Restores the interrupt flag so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }finally {
            awiatCallBack.doCountinue();
        }
    }


    public interface AwiatCallBack {
        String getAwiatData(CountDownLatch countDownLatch);

        void doCountinue();
    }
}
