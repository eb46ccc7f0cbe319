/*
 * Holds one line of a room's yearly bill as read from JSON. It lets a list mark the line as chosen
 * through Selectable and lets it move between Android components as a Parcelable. The parcel
 * carries only the four strings, so a copy rebuilt from a parcel is not selected.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.util.data.Selectable;

/**
 * 房屋对应年度账单详情
 */
public class BillInfo implements Parcelable, Selectable {

    /**
     * 金额
     */
    @SerializedName("amount")
    private String amount;

    /**
     * 名称
     */
    @SerializedName("name")
    private String name;

    /**
     * 缴费周期
     */
    @SerializedName("period")
    private String period;

    /**
     * 唯一标识Id
     */
    @SerializedName("uuid")
    private String uuid;

    /**
     * 是否选择
     */
    private Boolean selected;

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    @Override
    public boolean isSelect() {
        // A null flag, as on any instance never passed to setSelect, reads as not selected.
        return selected == null ? false : selected.booleanValue();
    }

    @Override
    public void setSelect(boolean select) {
        selected = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order amount, name, period, uuid must match the reads in the Parcel
        // constructor exactly; swapping two writes would silently swap their values.
        dest.writeString(this.amount);
        dest.writeString(this.name);
        dest.writeString(this.period);
        dest.writeString(this.uuid);
    }

    public BillInfo() {
    }

    protected BillInfo(Parcel in) {
        this.amount = in.readString();
        this.name = in.readString();
        this.period = in.readString();
        this.uuid = in.readString();
    }

    public static final Parcelable.Creator<BillInfo> CREATOR = new Parcelable.Creator<BillInfo>() {
        @Override
        public BillInfo createFromParcel(Parcel source) {
            return new BillInfo(source);
        }

        @Override
        public BillInfo[] newArray(int size) {
            return new BillInfo[size];
        }
    };
}
