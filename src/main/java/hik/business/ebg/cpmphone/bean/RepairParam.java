/*
 * Carries the fields of a repair submission as a mutable bean that Android components can pass to
 * each other through a Parcel: the submitting person, a picture list, a description, a type, a
 * room code and path name, and a device id. Callers fill it with the empty constructor and the
 * setters. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel stores values without names. CREATOR is what the platform uses to
 * rebuild an instance on the receiving side.
 */
package hik.business.ebg.cpmphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @desc ： 报修提交信息
 */

@Keep
public class RepairParam implements Parcelable {

    private String personId;
    private List<String> pictures;
    private String repairDesc;
    private String repairType;
    private String roomCode;
    private String roomPathName;
    private String deviceId;


    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
    }

    public String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomPathName() {
        return roomPathName;
    }

    public void setRoomPathName(String roomPathName) {
        this.roomPathName = roomPathName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Only the first five fields appear in the text, so room path name and device id are not
        // printed, and a null picture list prints as null.
        return "RepairParam{" +
            "personId='" + personId + '\'' +
            ", pictures='" + pictures + '\'' +
            ", repairDesc='" + repairDesc + '\'' +
            ", repairType='" + repairType + '\'' +
            ", roomCode='" + roomCode + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; adding, removing
        // or moving a field on only one side shifts every value after it.
        dest.writeString(this.personId);
        dest.writeStringList(this.pictures);
        dest.writeString(this.repairDesc);
        dest.writeString(this.repairType);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomPathName);
        dest.writeString(this.deviceId);
    }

    /**
     * Leaves all fields null; callers populate them through the setters.
     */
    public RepairParam() {
    }

    protected RepairParam(Parcel in) {
        this.personId = in.readString();
        // createStringArrayList rebuilds the list written by writeStringList, and returns null
        // when a null list was written.
        this.pictures = in.createStringArrayList();
        this.repairDesc = in.readString();
        this.repairType = in.readString();
        this.roomCode = in.readString();
        this.roomPathName = in.readString();
        this.deviceId = in.readString();
    }

    /**
     * Parcelable requires this public static field, and newArray lets the platform allocate typed
     * arrays of the bean.
     */
    public static final Parcelable.Creator<RepairParam> CREATOR = new Parcelable.Creator<RepairParam>() {
        @Override
        public RepairParam createFromParcel(Parcel source) {
            return new RepairParam(source);
        }

        @Override
        public RepairParam[] newArray(int size) {
            return new RepairParam[size];
        }
    };
}
