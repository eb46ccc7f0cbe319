/*
 * Gson request body for placing a property-fee order: client IP, bill code, pay type, room name
 * and user id. All five fields are filled through setters, only payType can be read back, and
 * toString prints all five.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 下单请求体</p>
 */
public class PayReq {
    //客户端IP
    @SerializedName("clientIp")
    private String clientIp;

    //物业费code
    @SerializedName("orderCode")
    private String orderCode;

    //支付方式
    @SerializedName("payType")
    private int payType;

    //房屋名称
    @SerializedName("roomName")
    private String roomName;

    //用户id
    @SerializedName("userId")
    private String userId;

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * payType is a primitive, so if it is never set it is sent as 0.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes, and a null one prints as 'null'.
        return "PayReq{" +
                "clientIp='" + clientIp + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", payType=" + payType +
                ", roomName='" + roomName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
