/*
 * Holds the summary of one repair request for a list and groups items through IGroupable by the
 * first four characters of repairTime. It is Parcelable over the four repair fields. The group key
 * is not parcelled and is worked out again the first time it is requested.
 */
package hik.business.ebg.cpmphone.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import unnamed.IGroupable;

@Keep
public class RepairItem implements IGroupable, Parcelable {
    // 报修编号
    private String repairCode;

    // 报修状态
    private int repairStatus;

    // 报修时间
    private String repairTime;

    // 报修类型
    private String repairType;

    // 分组的组名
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
    public boolean isIndex() {
        return false;
    }

    @Override
    public String toString() {
        // The cached group key is left out of the text.
        return "RepairItem{" +
            "repairCode='" + repairCode + '\'' +
            ", repairStatus=" + repairStatus +
            ", repairTime='" + repairTime + '\'' +
            ", repairType='" + repairType + '\'' +
            '}';
    }

    @NonNull
    @Override
    public String getGroupId() {
        // Once computed, the key is cached in group. setRepairTime does not clear it, so a later
        // change of time keeps the old key.
        if (null != group) {
            return group;
        }
        // For a 10-character repairTime, the key is its first 4 characters, stored and returned. A
        // null, empty or shorter time returns "" and caches nothing, so the check runs again on
        // the next call.
        if (!TextUtils.isEmpty(repairTime) && repairTime.length() >= 4) {
            return this.group = repairTime.substring(0, 4);
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; group is not written.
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
}
