/*
 * Turns Retrofit and RxJava results into data or into a BBGException whose message comes from
 * string resources. unwrapResponse handles raw HTTP responses, unwrapDataChecked handles
 * ApiResponse2 envelopes, and toBbgException with getErrorMessage classifies any throwable.
 * success and failure build envelopes of the same shape, so local results can feed code that
 * expects ApiResponse2.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import hik.business.bbg.publicbiz.R;
import hik.business.bbg.publicbiz.address.TokenStore;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.common.isms.corewrapper.HikApiException;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiResults {
    @NonNull
    public static <T> T unwrapResponse(@NonNull Response<T> response) throws BBGException {
        int code = response.code();
        T data = response.body();

        // Only status 200 counts as success. A 200 without a body still fails, with code 200 and
        // the server-error text.
        if (code == 200) {
            if (data == null) {
                throw new BBGException(code, StringUtils.getString(R.string.bbg_publicbiz_server_error));
            }
            return data;
        } else {
            String message = null;
            // The thrown message depends only on the status range: 4xx gives the service-not-found
            // text, 5xx the server-error text, and anything else, such as 3xx, the request-failed
            // text.
            if (code >= 400 && code < 500) {
                message = StringUtils.getString(R.string.bbg_publicbiz_service_not_found);
            } else if (code >= 500 && code < 600) {
                message = StringUtils.getString(R.string.bbg_publicbiz_server_error);
            } else {
                message = StringUtils.getString(R.string.bbg_publicbiz_request_failed);
            }

            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                String realMessage = null;
                try {
                    JSONObject jsonObject = new JSONObject(errorBody.string());
                    if (jsonObject.has("msg")) {
                        realMessage = jsonObject.getString("msg");
                    } else if (jsonObject.has("message")) {
                        realMessage = jsonObject.getString("message");
                    }

                    // A numeric code in the error body replaces the HTTP status. For example, a
                    // 404 whose body is {"code":1234} throws code 1234 with the service-not-found
                    // text. The msg or message field goes only to the log.
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                } catch (Exception e) {
                    realMessage = StringUtils.getString(R.string.bbg_publicbiz_request_failed);
                }
                AppLogger.e("NetDataHandler", "handleResponse: realError = " + realMessage);
            }

            throw new BBGException(code, message);
        }
    }

    @Nullable
    public static <T> T unwrapData(@NonNull ApiResponse2<T> apiResponse) throws BBGException {
        return unwrapDataChecked(apiResponse, false);
    }

    public static <T> T unwrapDataChecked(@NonNull ApiResponse2<T> apiResponse, boolean checkNull) throws BBGException {
        // With checkNull false, a successful envelope may return null. With true, null data throws
        // code -1 with the response-data-null text.
        if (apiResponse.isSuccess()) {
            T data = apiResponse.getData();
            if (checkNull && data == null) {
                throw new BBGException(-1L, StringUtils.getString(R.string.bbg_publicbiz_response_data_null));
            }

            return data;
        } else {
            // A missing or unparsable code becomes -1. msg is preferred over message as the
            // exception text.
            long code = parseLongOrDefault(apiResponse.getCode());
            String message = apiResponse.getMsg();
            if (message == null) {
                message = apiResponse.getMessage();
            }
            // ResponseCodeInterceptor writes this text into a rewritten body when TokenStore
            // reports the ctgt invalid, so the two must stay in step.
            if (message != null && message.contains("ctgt is error")) {
                TokenStore.onCtgtError(code);
            }
            throw new BBGException(code, message);
        }
    }

    @NonNull
    public static <T> ApiResponse2<T> success(@Nullable T data) {
        ApiResponse2<T> apiResponse = new ApiResponse2<>();
        apiResponse.setCode("0");
        apiResponse.setMsg("success");
        apiResponse.setMessage("success");
        apiResponse.setData(data);
        return apiResponse;
    }

    public static <T> ApiResponse2<T> failure(@NonNull String message) {
        ApiResponse2<T> apiResponse = new ApiResponse2<>();
        apiResponse.setCode("-1");
        apiResponse.setMsg(message);
        apiResponse.setMessage(message);
        return apiResponse;
    }

    public static <T> ApiResponse2<T> failure(@NonNull Throwable t) {
        BBGException exception = toBbgException(t);
        ApiResponse2<T> apiResponse = new ApiResponse2<>();
        // The code and message come from toBbgException, so a HikApiException keeps its own error
        // code and any other non-BBGException error gets -1.
        apiResponse.setCode(String.valueOf(exception.getLongCode()));
        apiResponse.setMsg(exception.getMessage());
        apiResponse.setMessage(exception.getMessage());
        return apiResponse;
    }

    @NonNull
    public static BBGException toBbgException(@NonNull Throwable error) {
        String msg = error.getMessage();
        // HikApiException is checked first and keeps its code and raw message, and a BBGException
        // passes through unchanged. Any other throwable gets code -1 and a getErrorMessage text
        // that falls back to its own message or toString. Its cause, not the throwable itself, is
        // kept as the cause.
        if (error instanceof HikApiException) {
            int code = ((HikApiException) error).getErrorCode();
            return new BBGException(code, msg);
        }
        if (error instanceof BBGException) {
            return (BBGException) error;
        }
        if (msg == null) {
            msg = error.toString();
        }
        return new BBGException(-1, getErrorMessage(error, msg), error.getCause());
    }

    @NonNull
    public static String getErrorMessage(@NonNull Throwable error) {
        return getErrorMessage(error, StringUtils.getString(R.string.bbg_publicbiz_request_failed));
    }

    @NonNull
    public static String getErrorMessage(@NonNull Throwable error, @NonNull String defaultMessage) {
        // Only the first exception wrapped in a CompositeException is classified.
        if (error instanceof CompositeException) {
            error = ((CompositeException) error).getExceptions().get(0);
        }
        if (error instanceof BBGException) {
            String realMessage = error.getMessage();
            long errorCode = ((BBGException) error).getLongCode();
            AppLogger.d("NetDataHandler", "handleError: real message = " + realMessage);
            // For code 400 the server's own message is shown when present. Codes that TokenStore
            // treats as token-invalid show the token-invalid text, and any other code shows the
            // raw message.
            if (errorCode == 400) {
                return !TextUtils.isEmpty(realMessage)
                        ? realMessage
                        : StringUtils.getString(R.string.bbg_publicbiz_request_failed);
            } else if (TokenStore.isTokenInvalid(errorCode)) {
                return StringUtils.getString(R.string.bbg_publicbiz_token_invalid);
            }
            return realMessage;
        } else if (error instanceof HikApiException) {
            return error.getMessage();
	} else if (error instanceof SocketTimeoutException) {
            return StringUtils.getString(R.string.bbg_publicbiz_connect_timeout);
        } else if (error instanceof HttpException) {
                return StringUtils.getString(R.string.bbg_publicbiz_connect_fail);
            } else if (error instanceof ConnectException) {
                return StringUtils.getString(R.string.bbg_publicbiz_network_not_available);
            } else if (error instanceof JsonSyntaxException) {
                return StringUtils.getString(R.string.bbg_publicbiz_data_parse_exception);
            } else if (error instanceof MalformedJsonException) {
                return StringUtils.getString(R.string.bbg_publicbiz_data_parse_exception);
            }
		// A RuntimeException with a cause is classified by that cause, recursively; a
		// RuntimeException around a SocketTimeoutException yields the connect-timeout text.
		if (error instanceof RuntimeException && error.getCause() !=
	   null) {
                return getErrorMessage(error.getCause(), defaultMessage);
            }
		return defaultMessage;
    }

    @Deprecated
    public static int parseIntOrDefault(@Nullable String str) {
        if (str != null) {
            try {
                // Every "0x" is stripped and the rest is read as hexadecimal, so "0x1A" gives 26.
                // A value beyond the int range, such as "0x80000000", falls back to -1, as do null
                // and non-numeric input.
                if (str.contains("0x")) {
                    return Integer.parseInt(str.replace("0x", "").toUpperCase(), 16);
                }

                return Integer.parseInt(str);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        return -1;
    }

    public static long parseLongOrDefault(@Nullable String str) {
        if (str != null) {
            try {
                // Same rules as parseIntOrDefault but over the long range, so "0x80000000" gives
                // 2147483648 here.
                if (str.contains("0x")) {
                    return Long.parseLong(str.replace("0x", "").toUpperCase(), 16);
                } else {
                    return Long.parseLong(str);
                }
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        return -1;
    }
}
