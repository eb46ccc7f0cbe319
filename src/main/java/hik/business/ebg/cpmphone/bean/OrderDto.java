/*
 * Represents a bill group for one order. Server fields are read by Gson; extraInfo, selected and
 * orderType are client-side fields. The object is exposed through IBillable for display and passed
 * between components as a Parcelable. create builds an empty, selected entry of a given order
 * type, while entries rebuilt by the Parcel constructor start unselected with orderType 0.
 */
package hik.business.ebg.cpmphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.IBillable;

/**
 * 账单组（按订单）数据对象
 */
public class OrderDto implements IBillable, Parcelable {

    /**
     * 订单号
     */
    @SerializedName("orderCode")
    private String orderCode;

    /**
     * 订单状态
     */
    @SerializedName("orderStatus")
    private Integer orderStatus;

    /**
     * 支付方式
     */
    @SerializedName("payType")
    private int payType;

    /**
     * 支付时间
     */
    @SerializedName("payTime")
    private String payTime;

    /**
     * 房屋名称
     */
    @SerializedName("roomName")
    private String roomName;

    /**
     * 支付金额
     */
    @SerializedName("totalAmount")
    private String totalAmount;

    /**
     * 账单列表
     */
    @SerializedName("billList")
    private List<BillInfo> billList;

    // 客户端附加属性
    private String extraInfo;

    // 是否已选择
    private boolean selected;

    // 订单类型
    private int orderType;

    /**
     * This is the only place selected and orderType are set; the server fields stay null or zero.
     */
    public static OrderDto create(int type) {
        OrderDto dto = new OrderDto();
        dto.orderType = type;
        dto.selected = true;
        return dto;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int getOrderType() {
        return orderType;
    }

    @Override
    public String getRoomTitle() {
        return this.roomName;
    }

    @Override
    public int getBillCount() {
        // A null list counts as zero bills.
        return null == billList ? 0 : billList.size();
    }

    @Override
    public String getAmountText() {
        // A null or empty amount shows as "0.00"; any other text is returned unchanged, with no
        // formatting.
        if (null != totalAmount && totalAmount.length() != 0) {
            return totalAmount;
        }
        return "0.00";
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, with extraInfo first.
        // selected and orderType are not written.
        dest.writeString(this.extraInfo);
        dest.writeString(this.orderCode);
        // writeValue keeps a null status distinct from a number; the constructor reads it back
        // with readValue as an Integer.
        dest.writeValue(this.orderStatus);
        dest.writeInt(this.payType);
        dest.writeString(this.payTime);
        dest.writeString(this.roomName);
        dest.writeString(this.totalAmount);
        dest.writeTypedList(billList);
    }

    public OrderDto() {
    }

    protected OrderDto(Parcel in) {
        this.extraInfo = in.readString();
        this.orderCode = in.readString();
        this.orderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payType = in.readInt();
        this.payTime = in.readString();
        this.roomName = in.readString();
        this.totalAmount = in.readString();
        // The bills are rebuilt through BillInfo.CREATOR, pairing with writeTypedList.
        this.billList = in.createTypedArrayList(BillInfo.CREATOR);
    }

    public static final Parcelable.Creator<OrderDto> CREATOR = new Parcelable.Creator<OrderDto>() {
        @Override
        public OrderDto createFromParcel(Parcel source) {
            return new OrderDto(source);
        }

        @Override
        public OrderDto[] newArray(int size) {
            return new OrderDto[size];
        }
    };
}
