package unnamed;

import android.util.Pair;

/**
 * The last error a check recorded: (code, message). Checks set it before returning false; the
 * caller reads it right after.
 */
public final class ErrorHolder {
    private static volatile Pair<Integer, String> error = new Pair<>(0, "");

    private ErrorHolder() {
    }

    public static void setError(int code, String message) {
        error = new Pair<>(code, message);
    }

    public static Pair<Integer, String> getError() {
        return error;
    }
}
