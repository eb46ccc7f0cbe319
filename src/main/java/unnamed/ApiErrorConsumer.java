package unnamed;

import android.util.Log;

import hik.common.isms.corewrapper.HikApiException;

import io.reactivex.functions.Consumer;

/**
 * Error handler of Rx chains: turns the error into apiException (code and message; -1 with the
 * error's own message for anything that is not a HikApiException) and logs it. Subclasses read
 * apiException after calling super.accept.
 */
public class ApiErrorConsumer<T extends Throwable> implements Consumer<T> {

    private static final String TAG = "ApiErrorConsumer";

    protected HikApiException apiException;

    @Override
    public void accept(T throwable) throws Exception {
        Throwable error = throwable;
        if (error instanceof HikApiException) {
            apiException = (HikApiException) error;
        } else {
            String message = error.getMessage() != null ? error.getMessage() : error.toString();
            apiException = new HikApiException(-1, message);
        }
        Log.w(TAG, "code " + apiException.getErrorCode() + ": " + apiException.getMessage(), error);
    }
}
