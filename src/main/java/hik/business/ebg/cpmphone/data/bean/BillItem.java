/*
 * Groups one year's bills for a room, as returned by getBillList, with a count, a total amount and
 * the nested BillInfo lines. It implements Selectable so a year can be chosen in a list. It
 * implements Parcelable so the whole year, nested lines included, can pass between screens; the
 * selection flag is not parceled.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.publicbiz.util.data.Selectable;

import java.util.List;

/**
 * 年度账单信息
 */
public class BillItem implements Parcelable, Selectable {

    /**
     * 年度
     */
    @SerializedName("year")
    private int year;

    /**
     * 账单笔数
     */
    @SerializedName("billNum")
    private int billNum;

    /**
     * 总金额
     */
    @SerializedName("totalAmount")
    private String totalAmount;

    /**
     * 账单详情列表
     */
    @SerializedName("billItemList")
    private List<BillInfo> billItemList;

    /**
     * A plain boolean, so it starts false and has no null case, unlike the boxed flag in BillInfo.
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

    public List<BillInfo> getBillItemList() {
        return billItemList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as billNum, totalAmount, year, then the list, which is not
        // declaration order; the constructor must read them in this same order.
        dest.writeInt(this.billNum);
        dest.writeString(this.totalAmount);
        dest.writeInt(this.year);
        dest.writeTypedList(this.billItemList);
    }

    public BillItem() {
    }

    protected BillItem(Parcel in) {
        this.billNum = in.readInt();
        this.totalAmount = in.readString();
        this.year = in.readInt();
        // createTypedArrayList rebuilds each entry through BillInfo.CREATOR, and a null list
        // round-trips as null.
        this.billItemList = in.createTypedArrayList(BillInfo.CREATOR);
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public void setSelect(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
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
