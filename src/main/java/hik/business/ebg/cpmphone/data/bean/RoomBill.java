/*
 * One bill inside a room's bill package, read from JSON through Gson field names and passed
 * between components as a Parcelable. Values arrive only from Gson or a Parcel, since there are
 * getters but no data setters. The Selectable flag lives only in memory: being transient, Gson
 * skips it, and writeToParcel leaves it out, so a rebuilt copy starts unselected.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.util.data.Selectable;

/**
 * 套内账单
 */
public class RoomBill implements Parcelable, Selectable {

    /**
     * Each SerializedName fixes the JSON key, so renaming the Java field does not change what Gson
     * reads.
     */
    @SerializedName("billingCycle")
    private String billingCycle;
    @SerializedName("paySettleStatus")
    private int paySettleStatus;
    @SerializedName("period")
    private String period;
    @SerializedName("price")
    private String price;
    @SerializedName("roomBillUuid")
    private String roomBillUuid;

    /**
     * Transient, so Gson neither reads nor writes it, and it is not parceled either.
     */
    private transient boolean selected;

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public void setSelect(boolean select) {
        this.selected = select;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public String getRoomBillUuid() {
        return roomBillUuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five values in a fixed order that the Parcel constructor reads back identically;
        // selected is not among them.
        dest.writeString(this.billingCycle);
        dest.writeInt(this.paySettleStatus);
        dest.writeString(this.period);
        dest.writeString(this.price);
        dest.writeString(this.roomBillUuid);
    }

    public RoomBill() {
    }

    protected RoomBill(Parcel in) {
        this.billingCycle = in.readString();
        this.paySettleStatus = in.readInt();
        this.period = in.readString();
        this.price = in.readString();
        this.roomBillUuid = in.readString();
    }

    public static final Parcelable.Creator<RoomBill> CREATOR = new Parcelable.Creator<RoomBill>() {
        @Override
        public RoomBill createFromParcel(Parcel source) {
            return new RoomBill(source);
        }

        @Override
        public RoomBill[] newArray(int size) {
            return new RoomBill[size];
        }
    };
}
