/*
 * Holds a payment-record response made of unpaid orders and paid orders grouped by year, mapped by
 * Gson through the SerializedName keys. transToOrderRecords flattens both lists into one
 * OrderRecord list for display. It puts the unpaid orders first, then, for each year, an OrderRes
 * header made by ofYearIndex followed by that year's records. UnPaidOrder always reports that it
 * is not a header.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayRecordRes implements Serializable {
    /**
     * Fixed serialVersionUID for Java serialization; each nested class declares its own.
     */
    static final long serialVersionUID = 680875345L;
    @SerializedName("orderList") private List<UnPaidOrder> orderList;
    @SerializedName("recordList") private List<PaidOrder> recordList;

    /**
     * One year's group of paid orders; transToOrderRecords reads its fields directly rather than
     * through the getters.
     */
    public static final class PaidOrder implements Serializable{
        static final long serialVersionUID = 2505340193L;
        @SerializedName("year") private int year;
        @SerializedName("recordItemList") private List<OrderRes> recordItemList;
        public int getYear() {return year;}
        public void setYear(int year) {this.year = year;}
        public List<OrderRes> getRecordItemList() {return recordItemList;}
        public void setRecordItemList(List<OrderRes> recordItemList) {this.recordItemList = recordItemList;}
    }

    //未缴费明细
    public static final class UnPaidOrder implements OrderRecord, Serializable {
        static final long serialVersionUID = 554709297L;

        @SerializedName("billNum") private int billNum;
        @SerializedName("orderCode") private String orderCode;
        @SerializedName("orderStatus") private int orderStatus;
        @SerializedName("totalAmount") private String totalAmount;
        @SerializedName("roomName") private String roomName;
        public int getBillNum() {
            return billNum;
        }

        public void setBillNum(int billNum) {
            this.billNum = billNum;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }


        /**
         * Unpaid orders are never year headers, so every instance answers false here and 0 for
         * getYearX.
         */
        @Override public boolean isYearIndex() { return false;}
        @Override public int getYearX() { return 0; }
    }

    public PayRecordRes() {}

    public List<PaidOrder> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<PaidOrder> recordList) {
        this.recordList = recordList;
    }

    public List<UnPaidOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<UnPaidOrder> orderList) {
        this.orderList = orderList;
    }

    /**
     * Never returns null: with both lists null or empty it returns an empty list. Example:
     * orderList [u1, u2] and recordList with year 3 holding [a, b] and year 4 holding null gives
     * [u1, u2, header 3, a, b]. A year whose item list is null adds no header, while a year with
     * an empty list still adds its header with nothing after it.
     */
    @NonNull
    public List<OrderRecord> transToOrderRecords() {
        List<OrderRecord> list = new ArrayList<>();
        if(orderList != null && !orderList.isEmpty())list.addAll(orderList);
        if(recordList != null && !recordList.isEmpty()){
            for (PaidOrder order : recordList) {
                if(order.recordItemList != null) {
                    list.add(OrderRes.ofYearIndex(order.year));
                    list.addAll(order.recordItemList);
                }
            }
        }
        return list;
    }
}
