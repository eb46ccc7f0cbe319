/*
 * Gson request body for paying a bill. It holds the bill code and an int pay type, both set
 * through setters only.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 支付订单请求体</p>
 */
public class OrderPayReq {
    //账单code
    @SerializedName("orderCode")
    private String orderCode;

    //支付方式
    @SerializedName("payType")
    private int payType;

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * payType is a primitive int, so if it is never set it serializes as 0.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }
}
