/*
 * Schedules reconnection with a growing back-off while push is running. againConnect resets the
 * push manager and computes a delay in seconds. It then replaces any pending handler message with
 * one delayed by that amount, which later calls tryStart.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ReconnectUtils {
    private static ConcurrentHashMap<String, Long> lastConnectTimes = new ConcurrentHashMap<>();
    /**
     * Multiplier for 30-second steps, kept between 1 and 6.
     */
    private static volatile int reconnectStep = 1;

    /**
     * 重连
     */
    public static void againConnect() {
        if (!PushManager.getInstance().isRunning()) {
            return;
        }
        PushManager.getInstance().reset();
        Long delay = computeDelay();
        TlnpushLogger.debug("ThreadUtils", "againConnect: 重连");
        // Removing earlier messages leaves only one reconnect pending.
        PushManager.getInstance().getHandler().removeCallbacksAndMessages(null);
        PushManager.getInstance().getHandler().sendEmptyMessageDelayed(0, delay * 1000);
    }

    /**
     * 计算重连延迟
     *
     * @return 返回重连间隔
     */
    public static Long computeDelay() {
        if (lastConnectTimes == null) {
            lastConnectTimes = new ConcurrentHashMap<>();
        }
        long current = System.currentTimeMillis();
        Long lastConnect = lastConnectTimes.get("again_connect_time");
        lastConnect = lastConnect == null ? 0 : lastConnect;
        // Minutes since the last attempt; with no recorded attempt the timestamp 0 gives a huge
        // gap, so the step resets.
        Long diffLast = (current - lastConnect) / 1000 / 60;
        Long delay = 1 * 30L;
        // Example: attempts under 30 minutes apart move the step 2, 3 and on to 6, giving 60, 90
        // and up to 180 seconds. A gap of 30 minutes or more sets step 1 and returns 30 seconds.
        if (diffLast < 30) {
            reconnectStep = reconnectStep + 1 < 6 ? reconnectStep + 1 : 6;
            delay = reconnectStep * 30L;
        } else {
            reconnectStep = 1;
        }
        lastConnectTimes.put("again_connect_time", current);
        return delay;
    }

    public static void clearCache() {
        ConcurrentHashMap<String, Long> times = lastConnectTimes;
        if (times != null) {
            times.clear();
            // computeDelay recreates the map, so the first reconnect after stop sees no last
            // attempt and starts at 30 seconds.
            lastConnectTimes = null;
        }
    }
}
