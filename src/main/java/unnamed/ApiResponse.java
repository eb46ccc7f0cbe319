package unnamed;

import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

/**
 * Envelope {"code": "0", "msg": "...", "data": ...} of the UPM service, with the HTTP outcome:
 * a failed HTTP call gives isHttpError() and its status as the code.
 */
public class ApiResponse<T> {

    @SerializedName("code")
    private String code;

    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    @SerializedName("data")
    private T data;

    private transient int httpCode = 200;

    /** The body of a successful HTTP call, else an empty response carrying the HTTP status. */
    public static <T> ApiResponse<T> parse(Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (response.isSuccessful() && body != null) {
            return body;
        }
        ApiResponse<T> failed = new ApiResponse<>();
        failed.httpCode = response.isSuccessful() ? 204 : response.code();
        failed.msg = response.message();
        return failed;
    }

    public boolean isHttpError() {
        return httpCode != 200;
    }

    public boolean isSuccess() {
        return !isHttpError() && getCode() == 0;
    }

    /** The server code (decimal or "0x" hex text) as a number; the HTTP status after an HTTP error. */
    public int getCode() {
        if (isHttpError()) {
            return httpCode;
        }
        if (code == null) {
            return -1;
        }
        try {
            return code.startsWith("0x") ? (int) Long.parseLong(code.substring(2), 16) : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
