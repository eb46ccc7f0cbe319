/*
 * Models an order whose bills are grouped into RoomBillPackage entries, read by Gson through the
 * SerializedName keys and passed between components as a Parcel. Only payTime can be changed once
 * the object exists; Gson or the Parcel constructor sets the rest. writeToParcel and the Parcel
 * constructor share one field order, and that order differs from the order of the declarations.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderRes2 implements Parcelable {
    @SerializedName("orderCode") private String orderCode;
    @SerializedName("orderName") private String orderName;
    /**
     * A primitive int, so a JSON payload without orderStatus leaves it 0 rather than null.
     */
    @SerializedName("orderStatus") private int orderStatus;
    @SerializedName("payType") private int payType;
    @SerializedName("payTime") private String payTime;
    @SerializedName("totalAmount") private String totalAmount;
    @SerializedName("supportPayType") private int supportPayType;
    @SerializedName("roomCode") private String roomCode;
    @SerializedName("roomName") private String roomName;
    @SerializedName("roomBillPackageList") private List<RoomBillPackage> roomBillPackageList;

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayType() {
        return payType;
    }

    public int getSupportPayType() {
        return supportPayType;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<RoomBillPackage> getRoomBillPackageList() {
        return roomBillPackageList;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getPayTime() {
        return payTime;
    }

    /**
     * The only setter, so payTime is the one field that can change after the object is built.
     */
    public void setPayTime(String payTime) {this.payTime = payTime; }

    @Override public int describeContents() { return 0; }

    /**
     * Writes payTime third, ahead of the three int fields, and the constructor reads it at the
     * same spot; reordering only one side would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderCode);
        dest.writeString(this.orderName);
        dest.writeString(this.payTime);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.payType);
        dest.writeInt(this.supportPayType);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomName);
        dest.writeString(this.totalAmount);
        // Written as a typed list without class names; the reader must pass
        // RoomBillPackage.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.roomBillPackageList);
    }

    public OrderRes2() {
    }

    /**
     * Follows the writeToParcel order, not the declaration order, so a new field must be placed at
     * the same position in both methods.
     */
    protected OrderRes2(Parcel in) {
        this.orderCode = in.readString();
        this.orderName = in.readString();
        this.payTime = in.readString();
        this.orderStatus = in.readInt();
        this.payType = in.readInt();
        this.supportPayType = in.readInt();
        this.roomCode = in.readString();
        this.roomName = in.readString();
        this.totalAmount = in.readString();
        this.roomBillPackageList = in.createTypedArrayList(RoomBillPackage.CREATOR);
    }

    /**
     * Public static CREATOR required by Parcelable; it only wraps the protected constructor and
     * array allocation.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Creator<OrderRes2> CREATOR = new Creator<OrderRes2>() {
        @Override
        public OrderRes2 createFromParcel(Parcel source) {
            return new OrderRes2(source);
        }

        @Override
        public OrderRes2[] newArray(int size) {
            return new OrderRes2[size];
        }
    };
}
