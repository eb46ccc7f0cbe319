/*
 * Payment outcome parsed by Gson. It exposes success, the error description, the end time and
 * whether a failed payment may be retried.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果，仅应用于支付成功与否，以及失败后是否可以重试
 */
public class PayResult {
    @SerializedName("errCode")
    private String errCode;
    @SerializedName("errCodeDes")
    private String errCodeDes;
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("timeEnd")
    private String timeEnd;

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * True only for a failed payment whose errCode is exactly "03", "04" or "05". A successful
     * result, or a null or other code, gives false.
     */
    public boolean isRetryable() {
        return !isSuccess
                && ("03".equals(errCode)
                || "04".equals(errCode)
                || "05".equals(errCode));
    }
}
