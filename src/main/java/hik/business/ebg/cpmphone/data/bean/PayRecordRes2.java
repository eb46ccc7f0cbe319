/*
 * Holds the second form of payment-record response: unpaid orders plus paid orders grouped by
 * year, mapped by Gson through the SerializedName keys. PaidOrder reuses every field of
 * UnpaidOrder, so both kinds of item are OrderRecords. transToOrderRecords flattens the groups
 * into one list: unpaid orders first, then for each year a header built by UnpaidOrder.index
 * followed by that year's paid items.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayRecordRes2 implements Serializable {
    static final long serialVersionUID = 680879697L;

    /**
     * 缴费记录
     */
    @SerializedName("recordList")
    private List<PaidOrderList> recordList;
    /**
     * 未缴费账单
     */
    @SerializedName("orderList")
    private List<UnpaidOrder> orderList;

    public static final class PaidOrderList implements Serializable {
        static final long serialVersionUID = 2501145889L;
        @SerializedName("year") private int year;
        /**
         * 缴费记录
         */
        @SerializedName("recordItemList") private List<PaidOrder> recordItemList;
        public int getYear() {return year;}
        public void setYear(int year) {this.year = year;}
        public List<PaidOrder> getRecordItemList() {return recordItemList;}
        public void setRecordItemList(List<PaidOrder> recordItemList) {this.recordItemList = recordItemList;}
    }

    /**
     * Not final because PaidOrder extends it, so paid items share these fields and answer
     * isYearIndex false unless they were made by index.
     */
    public static class UnpaidOrder implements OrderRecord, Serializable {
        static final long serialVersionUID = 554701617L;
        /**账单订单号*/
        @SerializedName("orderCode")private String orderCode;
        /**账单状态*/
        @SerializedName("orderStatus")private int orderStatus;
        /**账单名称*/
        @SerializedName("name")private String name;
        /**账单描述*/
        @SerializedName("describe")private String describe;

        /**
         * Transient, so neither Gson nor Java serialization writes or reads the header data; a
         * header copied that way comes back as an ordinary item with flag false and year 0.
         */
        private transient int yearIndexValue;
        private transient boolean yearIndexFlag;

        /**
         * Builds a header entry with every order field null or 0; for year 5 it gives isYearIndex
         * true and getYearX 5.
         */
        public static UnpaidOrder index(int year){
            UnpaidOrder o = new UnpaidOrder();
            o.yearIndexValue = year;
            o.yearIndexFlag = true;
            return o;
        }
        @Override
        public boolean isYearIndex() {
            return yearIndexFlag;
        }

        @Override
        public int getYearX() {
            return yearIndexValue;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
    /**
     * Adds no fields or methods; it is a separate type for the paid items held in PaidOrderList.
     */
    public static final class PaidOrder extends UnpaidOrder{}

    public PayRecordRes2() {}

    public List<PaidOrderList> getRecordList() {return recordList;}

    public void setRecordList(List<PaidOrderList> recordList) {this.recordList = recordList;}

    public List<UnpaidOrder> getOrderList() {return orderList;}

    public void setOrderList(List<UnpaidOrder> orderList) {this.orderList = orderList;}

    /**
     * Never returns null. Example: orderList [u1] and recordList with year 2 holding [p1, p2] and
     * year 1 holding null yields [u1, header 2, p1, p2]. A null item list skips that year
     * entirely, while an empty one still adds its header.
     */
    @NonNull
    public List<OrderRecord> transToOrderRecords() {
        List<OrderRecord> list = new ArrayList<>();
        if(orderList != null && !orderList.isEmpty())list.addAll(orderList);
        if(recordList != null && !recordList.isEmpty()){
            for (PaidOrderList order : recordList) {
                if(order.recordItemList != null) {
                    list.add(UnpaidOrder.index(order.year));
                    list.addAll(order.recordItemList);
                }
            }
        }
        return list;
    }
}
