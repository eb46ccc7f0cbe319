/*
 * Carries the visitor details nested in an appointment request: name, gender, phone, plate,
 * certificate type and number, and photo. Gson serializes it by field name, and @Keep keeps those
 * names through shrinking. It is also Parcelable, with write and read kept in the same field order
 * so AppointRequestV2 can parcel it as a nested object.
 */
package hik.business.bbg.vmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 前置注册和指定预约接口请求参数的 visitorInfo 字段
 */
@Keep
public class VisitorInfoV2 implements Parcelable {

    private String visitorName;

    /**
     * A primitive int, so it is 0 when unset and is always sent in the JSON.
     */
    private int gender;

    private String phoneNo;

    private String plateNo;

    /**
     * Boxed Integer so it can stay unset. With Gson's default settings a null value is left out of
     * the JSON instead of being sent as 0.
     */
    private Integer certificateType;

    private String certificateNo;

    private String visitorPhoto;

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public Integer getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getVisitorPhoto() {
        return visitorPhoto;
    }

    public void setVisitorPhoto(String visitorPhoto) {
        this.visitorPhoto = visitorPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visitorName);
        dest.writeInt(this.gender);
        dest.writeString(this.phoneNo);
        dest.writeString(this.plateNo);
        // writeValue writes a type tag before the value, so a null certificateType is kept. A
        // plain writeInt could not hold null.
        dest.writeValue(this.certificateType);
        dest.writeString(this.certificateNo);
        dest.writeString(this.visitorPhoto);
    }

    public VisitorInfoV2() {
    }

    protected VisitorInfoV2(Parcel in) {
        this.visitorName = in.readString();
        this.gender = in.readInt();
        this.phoneNo = in.readString();
        this.plateNo = in.readString();
        // readValue returns null or a boxed Integer depending on the tag written, and the cast
        // relies on writeToParcel having written an Integer or null.
        this.certificateType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.certificateNo = in.readString();
        this.visitorPhoto = in.readString();
    }

    /**
     * The Android Parcelable contract requires this CREATOR, and AppointRequestV2 uses it when
     * reading its nested visitorInfo.
     */
    public static final Creator<VisitorInfoV2> CREATOR = new Creator<VisitorInfoV2>() {
        @Override
        public VisitorInfoV2 createFromParcel(Parcel source) {
            return new VisitorInfoV2(source);
        }

        @Override
        public VisitorInfoV2[] newArray(int size) {
            return new VisitorInfoV2[size];
        }
    };
}
