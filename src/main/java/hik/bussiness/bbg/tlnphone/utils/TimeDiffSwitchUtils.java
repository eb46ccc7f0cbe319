/*
 * Keeps a lazily created singleton list of time-difference listeners and ignores duplicate
 * registrations; code elsewhere iterates getCallbacks to notify them.
 */
package hik.bussiness.bbg.tlnphone.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时差切换回调工具类
 */
public class TimeDiffSwitchUtils {
    private List<ITimeDidffSwitchCallBack> callbacks;

    public interface ITimeDidffSwitchCallBack {
        void timeDidffSwitchCallBack();
    }

    public void addCallBack(ITimeDidffSwitchCallBack callBack) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callBack)) callbacks.add(callBack);
    }

    public void removeCallBack(ITimeDidffSwitchCallBack callBack) {
        if (callbacks != null) callbacks.remove(callBack);
    }

    private TimeDiffSwitchUtils() {
    }

    /**
     * Returns null until the first addCallBack, so callers must check before iterating.
     */
    public List<ITimeDidffSwitchCallBack> getCallbacks() {
        return callbacks;
    }

    private static TimeDiffSwitchUtils instance;

    public static TimeDiffSwitchUtils getInstance() {
        // The second check inside the lock stops two threads that both saw null from each building
        // an instance.
        if (instance == null) {
            synchronized (TimeDiffSwitchUtils.class) {
                if (instance == null) {
                    instance = new TimeDiffSwitchUtils();
                }
            }
        }
        return instance;
    }
}
