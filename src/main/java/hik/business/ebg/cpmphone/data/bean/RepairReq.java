/*
 * Carries the fields needed to submit a new repair request: reporting person, pictures,
 * description, type, room and device. Callers fill it through setters. writeToParcel and the
 * Parcel constructor copy all seven fields in the same fixed order, so the request can be handed
 * between components before it is sent.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 报修上报
 */
@Keep
public class RepairReq implements Parcelable {

    private String personId;
    /**
     * The same list reference is stored and returned, so changes made through the getter's result
     * show up here.
     */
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
        // The label reads "RepairParam" rather than the class name, and only five fields are
        // printed: roomPathName and deviceId are not included. Pictures print through
        // List.toString inside quotes.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.personId);
        // A null pictures list round-trips as null, and a non-null one comes back as a new
        // ArrayList.
        dest.writeStringList(this.pictures);
        dest.writeString(this.repairDesc);
        dest.writeString(this.repairType);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomPathName);
        dest.writeString(this.deviceId);
    }

    public RepairReq() {
    }

    /**
     * Must read in the same order writeToParcel writes, or later fields take wrong values.
     */
    protected RepairReq(Parcel in) {
        this.personId = in.readString();
        this.pictures = in.createStringArrayList();
        this.repairDesc = in.readString();
        this.repairType = in.readString();
        this.roomCode = in.readString();
        this.roomPathName = in.readString();
        this.deviceId = in.readString();
    }

    public static final Parcelable.Creator<RepairReq> CREATOR = new Parcelable.Creator<RepairReq>() {
        @Override
        public RepairReq createFromParcel(Parcel source) {
            return new RepairReq(source);
        }

        @Override
        public RepairReq[] newArray(int size) {
            return new RepairReq[size];
        }
    };
}
