/*
 * Turns a failure from a network call into a localized message for the user, and falls back to the
 * caller's default for null or unrecognized errors.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import hik.business.ebg.fcphone.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class ErrorMessages {

    @NonNull
    public static String getErrorMessage(Context context, Throwable e, String defaultMsg) {
        if (e == null) {
            return defaultMsg;
        } else if (e instanceof SocketTimeoutException) {
            return context.getString(R.string.ebg_fcphone_string_connect_time_out);
        } else if (e instanceof HttpException) {
            return context.getString(R.string.ebg_fcphone_string_failed_to_connect_to_server);
        } else if (e instanceof ConnectException) {
            return context.getString(R.string.ebg_fcphone_string_network_connection_failed);
        } else if (e instanceof JsonSyntaxException) {
            return context.getString(R.string.ebg_fcphone_string_data_parsing_error);
        } else if (e instanceof MalformedJsonException) {
            return context.getString(R.string.ebg_fcphone_string_data_parsing_error);
        }  else {
            return defaultMsg;
        }
    }
}
