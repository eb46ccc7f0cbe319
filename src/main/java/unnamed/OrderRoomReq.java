/*
 * Gson body that pairs a finance order id with a room code. The nested TxnTimeReq inherits both
 * fields and adds a transaction time.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 查询物业费账单完成情况</p>
 */
public class OrderRoomReq {
    /**
     * The annotation still applies to orderId even though a comment sits between them.
     */
    @SerializedName("orderId")
    //财务订单Code
    private String orderId;
    //房屋code
    @SerializedName("roomCode")
    private String roomCode;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    //查询账单完成时间
    public static class TxnTimeReq extends OrderRoomReq {
        /**
         * As above, this annotation applies to txnTime.
         */
        @SerializedName("txnTime")
        //财务交易时间
        private String txnTime;

        public void setTxnTime(String txnTime) {
            this.txnTime = txnTime;
        }
    }
}
