/*
 * Holds one record that ties a person to a room, with check-in, approval and expiry data and an
 * optional nested renewal record, and carries it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor move the same fields in the same order, and RenewDto
 * travels inside it as a nested Parcelable. CREATOR is the entry point the framework uses to
 * rebuild instances. A separate selected flag lives only in memory so that lists driven through
 * the Selectable methods can mark rows; it is never parceled.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import hik.business.bbg.publicbiz.util.data.Selectable;

@Keep
public class NodeItem implements Parcelable, Selectable {
    /**
     * Marked transient, so Java serialization and Gson's default settings skip it, and
     * writeToParcel leaves it out as well; any copy rebuilt from a Parcel starts unselected
     * (false), whatever the source held.
     */
    private transient boolean selected;   // not in Protocol, flag for UI
    /**
     * 最近签到时间
     */
    private String checkInTime;
    /**
     * 最近签到人
     */
    private String checkPersonId;
    private String checkPersonName;
    /**
     * 审批结果
     */
    private String checkResult;
    /**
     * 巡检审批状态
     */
    private int checkStatus;
    /**
     * 有效期
     */
    private String expireTime;
    /**
     * 剩余时间
     */
    private Integer leftExpireDays;
    /**
     * 人员名称
     */
    private String name;

    /**
     * 人员Code
     */
    private String personId;

    /**
     * A primitive int, so when it is never set it stays 0 rather than null, and it is always
     * parceled as a number.
     */
    private int relatedType;
    /**
     * 房间编号
     */
    private String roomCode;
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 房间编号路径
     */
    private String roomPath;
    /**
     * 房间编号路径,名字
     */
    private String roomPathName;
    /**
     * 续约申请记录
     */
    private RenewDto renewDto;

    /**
     * Written last in writeToParcel and read last in the Parcel constructor; a new field added
     * here must go at the same position in both methods.
     */
    private String communityCode;

    /**
     * Implements the Selectable contract using only the transient in-memory flag; no other field
     * is read or changed.
     */
    @Override public boolean isSelect() {
        return selected;
    }

    @Override public void setSelect(boolean selected) {
        this.selected = selected;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckPersonId() {
        return checkPersonId;
    }

    public void setCheckPersonId(String checkPersonId) {
        this.checkPersonId = checkPersonId;
    }

    public String getCheckPersonName() {
        return checkPersonName;
    }

    public void setCheckPersonName(String checkPersonName) {
        this.checkPersonName = checkPersonName;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Boxed, so it returns null when no value was set or when null was parceled; callers that
     * unbox it into an int need a null check first.
     */
    public Integer getLeftExpireDays() {
        return leftExpireDays;
    }

    public void setLeftExpireDays(Integer leftExpireDays) {
        this.leftExpireDays = leftExpireDays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public void setRelatedType(int relatedType) {
        this.relatedType = relatedType;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPath() {
        return roomPath;
    }

    public void setRoomPath(String roomPath) {
        this.roomPath = roomPath;
    }

    public String getRoomPathName() {
        return roomPathName;
    }

    public void setRoomPathName(String roomPathName) {
        this.roomPathName = roomPathName;
    }

    public RenewDto getRenewDto() {
        return renewDto;
    }

    public void setRenewDto(RenewDto renewDto) {
        this.renewDto = renewDto;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }




    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() { return 0; }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor reads back one for one,
     * with selected left out. writeString keeps null strings as null, while checkStatus and
     * relatedType always carry a number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkInTime);
        dest.writeString(this.checkPersonId);
        dest.writeString(this.checkPersonName);
        dest.writeString(this.checkResult);
        dest.writeInt(this.checkStatus);
        dest.writeString(this.expireTime);
        // writeValue tags the boxed Integer with its type, so a null leftExpireDays comes back as
        // null instead of turning into 0.
        dest.writeValue(this.leftExpireDays);
        dest.writeString(this.name);
        dest.writeString(this.personId);
        dest.writeInt(this.relatedType);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomName);
        dest.writeString(this.roomPath);
        dest.writeString(this.roomPathName);
        // writeParcelable records the class name before the payload, so a null renewDto comes back
        // as null and a present one is rebuilt through RenewDto.CREATOR.
        dest.writeParcelable(this.renewDto, flags);
        dest.writeString(this.communityCode);
    }

    /**
     * Leaves every field at its default, null or 0, for code that fills the object through the
     * setters.
     */
    public NodeItem() {
    }

    /**
     * Must read exactly the sequence that writeToParcel writes. Swapping two reads of the same
     * type silently puts values into the wrong fields, and a type mismatch misreads every field
     * after it.
     */
    protected NodeItem(Parcel in) {
        this.checkInTime = in.readString();
        this.checkPersonId = in.readString();
        this.checkPersonName = in.readString();
        this.checkResult = in.readString();
        this.checkStatus = in.readInt();
        this.expireTime = in.readString();
        // The cast matches the writeValue call in writeToParcel; Integer's class loader is enough
        // because the value is a platform type.
        this.leftExpireDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.personId = in.readString();
        this.relatedType = in.readInt();
        this.roomCode = in.readString();
        this.roomName = in.readString();
        this.roomPath = in.readString();
        this.roomPathName = in.readString();
        // Passing RenewDto's class loader lets the Parcel resolve the nested class named in the
        // stream.
        this.renewDto = in.readParcelable(RenewDto.class.getClassLoader());
        this.communityCode = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the protected
     * constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<NodeItem> CREATOR = new Creator<NodeItem>() {
        @Override
        public NodeItem createFromParcel(Parcel source) {
            return new NodeItem(source);
        }

        @Override
        public NodeItem[] newArray(int size) {
            return new NodeItem[size];
        }
    };

    /**
     * Nested renewal record that NodeItem writes with writeParcelable and reads back through its
     * own CREATOR.
     */
    @Keep public static final class RenewDto implements Parcelable{

        /**
         * 续约时间
         */
        private String renewCheckInTime;
        /**
         * 续约有效期至
         */
        private String renewExpireTime;
        /**
         * 续约状态
         */
        private int renewCheckStatus;
        /**
         * 续约审批结果
         */
        private String renewCheckResult;

        public String getRenewCheckInTime() {
            return renewCheckInTime;
        }

        public void setRenewCheckInTime(String renewCheckInTime) {
            this.renewCheckInTime = renewCheckInTime;
        }

        public String getRenewExpireTime() {
            return renewExpireTime;
        }

        public void setRenewExpireTime(String renewExpireTime) {
            this.renewExpireTime = renewExpireTime;
        }

        public int getRenewCheckStatus() {
            return renewCheckStatus;
        }

        public void setRenewCheckStatus(int renewCheckStatus) {
            this.renewCheckStatus = renewCheckStatus;
        }

        public String getRenewCheckResult() {
            return renewCheckResult;
        }

        public void setRenewCheckResult(String renewCheckResult) {
            this.renewCheckResult = renewCheckResult;
        }

        public RenewDto() {}

        /**
         * Reads the two time strings, then the int status, then the result string, matching the
         * order writeToParcel uses; changing either side alone would shift the values into the
         * wrong fields.
         */
        protected RenewDto(Parcel in) {
            this.renewCheckInTime = in.readString();
            this.renewExpireTime = in.readString();
            this.renewCheckStatus = in.readInt();
            this.renewCheckResult = in.readString();
        }

        @Override public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.renewCheckInTime);
            dest.writeString(this.renewExpireTime);
            dest.writeInt(this.renewCheckStatus);
            dest.writeString(this.renewCheckResult);
        }

        /**
         * The public static CREATOR that readParcelable looks up when NodeItem rebuilds its
         * renewDto field.
         */
        @SuppressWarnings("WeakerAccess")
        public static final Creator<RenewDto> CREATOR = new Creator<RenewDto>() {
            @Override
            public RenewDto createFromParcel(Parcel source) {return new RenewDto(source);}

            @Override
            public RenewDto[] newArray(int size) {return new RenewDto[size];}
        };
    }
    //end of Renew
}
