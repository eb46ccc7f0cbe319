/*
 * Models one order and its bill list from a Gson-mapped payload, and doubles as a year header in
 * mixed record lists through the OrderRecord methods. ofYearIndex builds a header that carries
 * only a year and a true flag, while ordinary orders come from Gson or from a Parcel through
 * CREATOR. The header fields are not parceled, so only real orders survive a Parcel round trip
 * intact.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderRes implements Parcelable , OrderRecord{
    /**
     * Header data read back by getYearX and isYearIndex; both stay 0 and false on any instance
     * that ofYearIndex did not build.
     */
    private int yearIndexValue;
    private boolean yearIndexFlag;
    private String orderName;
    @SerializedName("orderCode") private String orderCode;
    @SerializedName("orderStatus") private Integer orderStatus;
    @SerializedName("payType") private int payType;
    @SerializedName("payTime") private String payTime;
    @SerializedName("roomName") private String roomName;
    @SerializedName("totalAmount") private String totalAmount;
    @SerializedName("billList") private List<BillInfo> billList;

    /**
     * Returns a header entry: for year 7 it gives isYearIndex true and getYearX 7, with every
     * order field left null or 0.
     */
    public static OrderRes ofYearIndex(int year){
        OrderRes o = new OrderRes();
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

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<BillInfo> getBillList() {
        return billList;
    }

    @Override public int describeContents() { return 0; }

    /**
     * Writes the eight order fields in the order the Parcel constructor reads them. yearIndexValue
     * and yearIndexFlag are not written, so a parceled header comes back as an empty order with
     * isYearIndex false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderName);
        dest.writeString(this.orderCode);
        // writeValue keeps a null orderStatus null instead of forcing it to 0.
        dest.writeValue(this.orderStatus);
        dest.writeInt(this.payType);
        dest.writeString(this.payTime);
        dest.writeString(this.roomName);
        dest.writeString(this.totalAmount);
        // writeTypedList writes each BillInfo without its class name, so the reader must supply
        // BillInfo.CREATOR; a null list is written as a -1 size and read back as null.
        dest.writeTypedList(this.billList);
    }

    public OrderRes() {}

    protected OrderRes(Parcel in) {
        this.orderName = in.readString();
        this.orderCode = in.readString();
        this.orderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payType = in.readInt();
        this.payTime = in.readString();
        this.roomName = in.readString();
        this.totalAmount = in.readString();
        this.billList = in.createTypedArrayList(BillInfo.CREATOR);
    }

    @SuppressWarnings("WeakerAccess")
    public static final Creator<OrderRes> CREATOR = new Creator<OrderRes>() {
        @Override
        public OrderRes createFromParcel(Parcel source) {
            return new OrderRes(source);
        }

        @Override
        public OrderRes[] newArray(int size) {
            return new OrderRes[size];
        }
    };
}
