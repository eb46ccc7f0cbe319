/*
 * Holds one year's bill summary, parsed by Gson from the keys billNum, totalAmount, year and
 * billItemList, together with a client-side selected flag. It moves between components as a
 * Parcelable.
 */
package hik.business.ebg.cpmphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账单信息
 */
public class BillItem implements Parcelable {

    @SerializedName("billNum")
    private int billNum;

    @SerializedName("totalAmount")
    private String totalAmount;

    @SerializedName("year")
    private int year;

    /**
     * 账单信息列表
     */
    @SerializedName("billItemList")
    private List<BillInfo> billInfoList;

    /**
     * 是否被选择
     */
    private boolean selected;

    public int getBillNum() {
        return billNum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getYear() {
        return year;
    }

    public List<BillInfo> getBillInfoList() {
        return billInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: billNum, totalAmount, year, then the
        // list. selected is not written, so an unparcelled copy starts unselected.
        dest.writeInt(this.billNum);
        dest.writeString(this.totalAmount);
        dest.writeInt(this.year);
        dest.writeTypedList(this.billInfoList);
    }

    public BillItem() {
    }

    protected BillItem(Parcel in) {
        this.billNum = in.readInt();
        this.totalAmount = in.readString();
        this.year = in.readInt();
        // Each list element is rebuilt through BillInfo.CREATOR, matching writeTypedList above.
        this.billInfoList = in.createTypedArrayList(BillInfo.CREATOR);
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel source) {
            return new BillItem(source);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
}
