/*
 * Gson-mapped envelope for platform replies: a string code, two message fields and a typed
 * payload. LiveDataCallAdapterFactory accepts only this type as its element type and builds one
 * with code "-2" on failure. fromResponse turns a Retrofit response into an envelope.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.model.BBGException;

import retrofit2.Response;

public class ApiResponse2<T> {

    @SerializedName("code")
    private
    String code;

    @SerializedName("msg")
    private
    String msg;

    @SerializedName("message")
    private
    String message;

    @SerializedName("data")
    private
    T data;

    public ApiResponse2() {
    }

    public ApiResponse2(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Success means the code is exactly "0". A null code, "-2" from the LiveData adapter or any
     * other string counts as failure.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }

    @NonNull
    public static <T> ApiResponse2<T> fromResponse(Response<ApiResponse2<T>> response) {
        // Never returns null. A BBGException from unwrapping becomes an envelope whose code is the
        // exception's long code as text, e.g. 2002 becomes "2002", and whose data is null.
        try {
            return ApiResults.unwrapResponse(response);
        } catch (BBGException e) {
            return new ApiResponse2<>(
                    String.valueOf(e.getLongCode()),
                    e.getMessage()
            );
        }
    }

    @Override
    public String toString() {
        return "BBGResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
