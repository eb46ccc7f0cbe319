// Stand-in for the in-house ISMS player library's entry (hik.common.isms.player, not available): a video player SDK,
// so initialising it only records that it was asked to.
package hik.common.isms.player;

public class ISMSPlayerLib {
    private static boolean initialized;

    public static void init(boolean debug) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
