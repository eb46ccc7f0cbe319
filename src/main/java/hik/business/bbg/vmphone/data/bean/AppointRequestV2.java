/*
 * Holds the request body for the registration endpoint. Gson turns it into JSON through the
 * @SerializedName keys, and it is Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and the
 * nested VisitorPermissionSet and VisitorInfoV2 go through their own CREATORs. The two kinds of
 * serialization are independent, so a field added for JSON is not parcelled unless it is also
 * added to both parcel methods.
 */
package hik.business.bbg.vmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hik.business.bbg.vmphone.entry.CommonEnumRecord;

import java.util.List;

/**
 * 前置注册和指定预约 接口请求参数
 */
public class AppointRequestV2 implements Parcelable {

    @SerializedName("appointRecordId")
    private String appointRecordId;

    @SerializedName("receptionistId")
    private String receptionistId;

    @SerializedName("visitStartTime")
    private String visitStartTime;

    @SerializedName("visitEndTime")
    private String visitEndTime;

    @SerializedName("visitPurpose")
    private String visitPurpose;

    @SerializedName("visitorPermissionSet")
    private VisitorPermissionSet visitorPermissionSet;

    /**
     * Defaults to 1, so a request built with the no-arg constructor and no setPersonNum call sends
     * 1. The Parcel constructor replaces it with whatever value was written.
     */
    @SerializedName("personNum")
    private int personNum = 1;

    @SerializedName("visitorInfo")
    private VisitorInfoV2 visitorInfo;

    /**
     * The Android Parcelable contract needs a static CREATOR. It passes the parcel to the
     * protected constructor, which has to read in the exact order writeToParcel wrote.
     */
    public static final Creator<AppointRequestV2> CREATOR = new Creator<AppointRequestV2>() {
        @Override
        public AppointRequestV2 createFromParcel(Parcel in) {
            return new AppointRequestV2(in);
        }

        @Override
        public AppointRequestV2[] newArray(int size) {
            return new AppointRequestV2[size];
        }
    };

    public String getReceptionistId() {
        return receptionistId;
    }

    public void setReceptionistId(String receptionistId) {
        this.receptionistId = receptionistId;
    }

    public String getVisitStartTime() {
        return visitStartTime;
    }

    public void setVisitStartTime(String visitStartTime) {
        this.visitStartTime = visitStartTime;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public void setVisitPurpose(String visitPurpose) {
        this.visitPurpose = visitPurpose;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public AppointRequestV2() {
    }

    public VisitorInfoV2 getVisitorInfo() {
        return visitorInfo;
    }

    public void setVisitorInfo(VisitorInfoV2 visitorInfo) {
        this.visitorInfo = visitorInfo;
    }

    public void setVisitorPermissionSet(VisitorPermissionSet visitorPermissionSet) {
        this.visitorPermissionSet = visitorPermissionSet;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Swapping two reads or writes
     * puts values into the wrong fields, or misreads the nested parcelables.
     */
    protected AppointRequestV2(Parcel in) {
        this.appointRecordId = in.readString();
        this.receptionistId = in.readString();
        this.visitStartTime = in.readString();
        this.visitEndTime = in.readString();
        this.visitPurpose = in.readString();
        // readParcelable uses the nested class's loader to find its CREATOR, and it returns null
        // when a null was written.
        this.visitorPermissionSet = in.readParcelable(VisitorPermissionSet.class.getClassLoader());
        this.personNum = in.readInt();
        this.visitorInfo = in.readParcelable(VisitorInfoV2.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appointRecordId);
        dest.writeString(this.receptionistId);
        dest.writeString(this.visitStartTime);
        dest.writeString(this.visitEndTime);
        dest.writeString(this.visitPurpose);
        // writeParcelable writes a null marker when the field is null, so an unset permission set
        // comes back as null.
        dest.writeParcelable(this.visitorPermissionSet, flags);
        // personNum is a raw int between two parcelables, so where it sits in the stream matters
        // as much as its value.
        dest.writeInt(this.personNum);
        dest.writeParcelable(this.visitorInfo, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here holds file descriptors.
        return 0;
    }

    /**
     * 访客权限设置
     */
    public static final class VisitorPermissionSet implements Parcelable {

        /**
         * Written with writeTypedList and rebuilt with createTypedArrayList using
         * CommonEnumRecord.CREATOR, so each element has to be a parcelable CommonEnumRecord.
         */
        @SerializedName("designatedResources")
        private List<CommonEnumRecord> designatedResources;

        @SerializedName("privilegeGroupIds")
        private List<String> privilegeGroupIds;

        @SerializedName("defaultPrivilegeGroupFlag")
        private String defaultPrivilegeGroupFlag;

        public void setDefaultPrivilegeGroupFlag(String defaultPrivilegeGroupFlag) {
            this.defaultPrivilegeGroupFlag = defaultPrivilegeGroupFlag;
        }

        public void setDesignatedResources(List<CommonEnumRecord> designatedResources) {
            this.designatedResources = designatedResources;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null list is written as length -1 and read back as null, so null and empty lists
            // stay distinct after the round trip.
            dest.writeTypedList(this.designatedResources);
            dest.writeStringList(this.privilegeGroupIds);
            dest.writeString(this.defaultPrivilegeGroupFlag);
        }

        public VisitorPermissionSet() {
        }

        /**
         * Mirrors writeToParcel's order: typed list, string list, then the flag string.
         */
        protected VisitorPermissionSet(Parcel in) {
            this.designatedResources = in.createTypedArrayList(CommonEnumRecord.CREATOR);
            this.privilegeGroupIds = in.createStringArrayList();
            this.defaultPrivilegeGroupFlag = in.readString();
        }

        public static final Creator<VisitorPermissionSet> CREATOR = new Creator<VisitorPermissionSet>() {
            @Override
            public VisitorPermissionSet createFromParcel(Parcel source) {
                return new VisitorPermissionSet(source);
            }

            @Override
            public VisitorPermissionSet[] newArray(int size) {
                return new VisitorPermissionSet[size];
            }
        };
    }
}
