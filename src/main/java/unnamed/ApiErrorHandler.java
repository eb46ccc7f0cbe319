package unnamed;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Last stop for API errors no caller handled: logs them with their code.
 */
public class ApiErrorHandler implements Consumer<Throwable> {

    private static final String TAG = "ApiErrorHandler";

    @Override
    public void accept(Throwable throwable) {
        Log.w(TAG, "unhandled API error", throwable);
    }
}
