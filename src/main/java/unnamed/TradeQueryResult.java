/*
 * Trade query result parsed by Gson. It exposes the raw error, result and trade-state strings, and
 * two checks that read the trade state.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 订单查询结果</p>
 */
public class TradeQueryResult {
    @SerializedName("errCode")
    private String errCode;
    @SerializedName("errCodeDes")
    private String errCodeDes;
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("tradeState")
    private String tradeState;
    @SerializedName("timeEnd")
    private String timeEnd;

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTradeState() {
        return tradeState;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    /**
     * Both resultCode and tradeState must equal "SUCCESS", ignoring case, so "success" counts. A
     * null in either field gives false.
     */
    public boolean isTradeSuccess() {
        return "SUCCESS".equalsIgnoreCase(resultCode) && "SUCCESS".equalsIgnoreCase(tradeState);
    }

    /**
     * Looks only at tradeState, "NOTPAY" or "PAYERROR" ignoring case, and does not check
     * resultCode.
     */
    public boolean isTradeNotPaid(){
        return "NOTPAY".equalsIgnoreCase(tradeState) || "PAYERROR".equalsIgnoreCase(tradeState);
    }
}
