package hik.business.bbg.cpaphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room the person is related to: relation type (0 owner, 1 tenant, ...), audit state, stay dates and a pending renewal.
 */
public class RoomItem implements Parcelable {
    private String roomCode;
    private String roomName;
    private String roomPathName;
    private String communityCode;
    private String personId;
    private String checkPersonId;
    private int relatedType;
    private int checkStatus;
    private String checkResult;
    private String checkInTime;
    private String expireTime;
    private Integer leftExpireDays;
    private RenewDto renewDto;
    private boolean selected;

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomPathName() {
        return roomPathName;
    }

    public void setRoomPathName(String roomPathName) {
        this.roomPathName = roomPathName;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public String getPersonId() {
        return personId;
    }

    public String getCheckPersonId() {
        return checkPersonId;
    }

    public void setCheckPersonId(String checkPersonId) {
        this.checkPersonId = checkPersonId;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getLeftExpireDays() {
        return leftExpireDays;
    }

    public RenewDto getRenewDto() {
        return renewDto;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RoomItem() {
    }

    protected RoomItem(Parcel in) {
        roomCode = in.readString();
        roomName = in.readString();
        roomPathName = in.readString();
        communityCode = in.readString();
        personId = in.readString();
        checkPersonId = in.readString();
        relatedType = in.readInt();
        checkStatus = in.readInt();
        checkResult = in.readString();
        checkInTime = in.readString();
        expireTime = in.readString();
        leftExpireDays = (Integer) in.readSerializable();
        renewDto = (RenewDto) in.readSerializable();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomCode);
        dest.writeString(roomName);
        dest.writeString(roomPathName);
        dest.writeString(communityCode);
        dest.writeString(personId);
        dest.writeString(checkPersonId);
        dest.writeInt(relatedType);
        dest.writeInt(checkStatus);
        dest.writeString(checkResult);
        dest.writeString(checkInTime);
        dest.writeString(expireTime);
        dest.writeSerializable(leftExpireDays);
        dest.writeSerializable(renewDto);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomItem> CREATOR = new Creator<RoomItem>() {
        @Override
        public RoomItem createFromParcel(Parcel source) {
            return new RoomItem(source);
        }

        @Override
        public RoomItem[] newArray(int size) {
            return new RoomItem[size];
        }
    };
}
