package unnamed;

import android.os.Looper;

/**
 * Thread checks for code that must stay on the main thread.
 */
public class ThreadUtils {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread, not on " + Thread.currentThread().getName());
        }
    }
}
