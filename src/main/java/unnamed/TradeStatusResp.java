/*
 * Gson-read trade status from a third-party payment, with one check for the waiting-for-payment
 * and closed states.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 第三方支付交易状态</p>
 */

public class TradeStatusResp {
    @SerializedName("tradeStatus")
    private String tradeStatus;

    public TradeStatusResp() {
    }
    //交易状态是否为等待支付或支付（交易）关闭
    public boolean isTradePendingOrClosed() {
        // A null tradeStatus gives false, because the comparison is called on the constant
        // strings.
        return ("WAIT_BUYER_PAY".equalsIgnoreCase(tradeStatus)
                || "TRADE_CLOSED".equalsIgnoreCase(tradeStatus));
    }
}
