package hik.business.bbg.appportal.utils;

import android.os.SystemClock;

public class FastClickUtil {

    private static long sLastClick = 0;

    /** True when the previous click was less than intervalMs ago. */
    public static boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClick != 0 && now - sLastClick < intervalMs;
        sLastClick = now;
        return fast;
    }
}
