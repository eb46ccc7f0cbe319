// Stand-in for the in-house framework config (not available); written from its callers.
package hik.common.hi.core.function.config;

public class HiConfig {
    private static final HiConfig INSTANCE = new HiConfig();
    private volatile boolean timeDiffSwitchOn;

    public static HiConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTimeDiffSwitchOn() {
        return timeDiffSwitchOn;
    }

    public void setTimeDiffSwitchOn(boolean on) {
        timeDiffSwitchOn = on;
    }
}
