/*
 * Summary row for one repair request: code, status, time and type. These are parceled in that
 * order and grouped by the first four characters of the time. getGroupId works out the group key
 * and caches it the first time repairTime is long enough. The group field is not parceled, so a
 * rebuilt copy works the key out again.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.util.data.Groupable;

/**
 * 报修单号
 */
@Keep
public class RepairItem implements Parcelable, Groupable {

    private String repairCode;
    private int repairStatus;
    private String repairTime;
    private String repairType;
    /**
     * Cache for getGroupId; stays null until a call finds a repairTime of at least four
     * characters.
     */
    private String group;

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public int getRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(int repairStatus) {
        this.repairStatus = repairStatus;
    }

    public String getRepairTime() {
        return repairTime;
    }

    /**
     * Changing repairTime after the group has been cached does not update the cached group.
     */
    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    @Override
    public String toString() {
        // Lists the four data fields; the cached group is left out.
        return "RepairItem{" +
                "repairCode='" + repairCode + '\'' +
                ", repairStatus=" + repairStatus +
                ", repairTime='" + repairTime + '\'' +
                ", repairType='" + repairType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four values in a fixed order that the Parcel constructor reads back the same way.
        dest.writeString(this.repairCode);
        dest.writeInt(this.repairStatus);
        dest.writeString(this.repairTime);
        dest.writeString(this.repairType);
    }

    public RepairItem() {
    }

    protected RepairItem(Parcel in) {
        this.repairCode = in.readString();
        this.repairStatus = in.readInt();
        this.repairTime = in.readString();
        this.repairType = in.readString();
    }

    public static final Parcelable.Creator<RepairItem> CREATOR = new Parcelable.Creator<RepairItem>() {
        @Override
        public RepairItem createFromParcel(Parcel source) {
            return new RepairItem(source);
        }

        @Override
        public RepairItem[] newArray(int size) {
            return new RepairItem[size];
        }
    };

    @Override
    public boolean isIndex() {
        // Every item answers false here.
        return false;
    }

    @NonNull
    @Override
    public String getGroupId() {
        // A cached key is returned at once, whatever repairTime holds now.
        if (group != null) {
            return group;
        }
        // For repairTime "abcd-ef" (length 7) the key is "abcd". A null, empty or shorter value
        // returns "" without caching it, so a later call tries again.
        if (!TextUtils.isEmpty(repairTime) && repairTime.length() >= 4) {
            group = repairTime.substring(0, 4);
            return group;
        }
        return "";
    }
}
