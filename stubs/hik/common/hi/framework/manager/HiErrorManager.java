// Stand-in for the in-house module framework's error manager (not available); written from its callers.
package hik.common.hi.framework.manager;

/** Holds the error of the last framework call that failed; a call that succeeds clears it. */
public final class HiErrorManager {
    private static volatile HiError lastError;

    private HiErrorManager() {
    }

    public static HiError getLastError() {
        return lastError;
    }

    public static void setLastError(HiError error) {
        lastError = error;
    }
}
