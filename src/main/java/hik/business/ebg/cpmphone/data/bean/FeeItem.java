package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import unnamed.CpmUtil;

/**
 * A property bill of a room (API V3): the fee it is for and the amount still owed.
 */
public class FeeItem implements Parcelable {

    @SerializedName("propertyBillUuid")
    private String feeId;

    @SerializedName("feeName")
    private String feeName;

    /** Amount owed, as the server writes it. */
    @SerializedName("fee")
    private String fee;

    public FeeItem(String feeName, String feeId) {
        this.feeName = feeName;
        this.feeId = feeId;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getFee() {
        return fee;
    }

    public CharSequence getTitle() {
        return feeName;
    }

    /** The amount owed, formatted as a price. */
    public CharSequence getSubtitle() {
        return CpmUtil.formatPriceString(fee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeId);
        dest.writeString(feeName);
        dest.writeString(fee);
    }

    protected FeeItem(Parcel in) {
        feeId = in.readString();
        feeName = in.readString();
        fee = in.readString();
    }

    public static final Creator<FeeItem> CREATOR = new Creator<FeeItem>() {
        @Override
        public FeeItem createFromParcel(Parcel source) {
            return new FeeItem(source);
        }

        @Override
        public FeeItem[] newArray(int size) {
            return new FeeItem[size];
        }
    };
}
