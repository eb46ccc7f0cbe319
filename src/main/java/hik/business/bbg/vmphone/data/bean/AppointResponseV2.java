/*
 * Holds the reply data of the appointment endpoint: visit window, plate, order id, visitor and
 * receptionist names and ids, verification code and QR code, all as strings. There is no
 * @SerializedName, so Gson maps JSON keys straight to field names. @Keep keeps the class from
 * being renamed or removed by code shrinking, which would break that mapping. For parcelling, the
 * nine strings are written and read back in one fixed order.
 */
package hik.business.bbg.vmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 预约 接口的响应参数
 */
@Keep
public class AppointResponseV2 implements Parcelable {

    /**
     * 有效起始时间
     */
    private String visitStartTime;

    /**
     * 有效截止日期
     */
    private String visitEndTime;

    /**
     * 车牌号
     */
    private String plateNo;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 访客姓名
     */
    private String visitorName;

    /**
     * 被访人ID
     */
    private String receptionistId;

    /**
     * 被访人姓名
     */
    private String receptionistName;

    /**
     * 验证码
     */
    private String verificationCode;


    /**
     * 二维码
     */
    private String QRCode;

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

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getReceptionistId() {
        return receptionistId;
    }

    public void setReceptionistId(String receptionistId) {
        this.receptionistId = receptionistId;
    }

    public String getReceptionistName() {
        return receptionistName;
    }

    public void setReceptionistName(String receptionistName) {
        this.receptionistName = receptionistName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Since every value is
        // a String, a mismatch would not fail and would quietly swap values.
        dest.writeString(this.visitStartTime);
        dest.writeString(this.visitEndTime);
        dest.writeString(this.plateNo);
        dest.writeString(this.orderId);
        dest.writeString(this.visitorName);
        dest.writeString(this.receptionistId);
        dest.writeString(this.receptionistName);
        dest.writeString(this.verificationCode);
        dest.writeString(this.QRCode);
    }

    public AppointResponseV2() {
    }

    /**
     * Reads the nine strings in writeToParcel's order. readString gives back null for any field
     * that was null when written.
     */
    protected AppointResponseV2(Parcel in) {
        this.visitStartTime = in.readString();
        this.visitEndTime = in.readString();
        this.plateNo = in.readString();
        this.orderId = in.readString();
        this.visitorName = in.readString();
        this.receptionistId = in.readString();
        this.receptionistName = in.readString();
        this.verificationCode = in.readString();
        this.QRCode = in.readString();
    }

    /**
     * The Android Parcelable contract requires this CREATOR. It builds instances through the
     * protected Parcel constructor.
     */
    public static final Creator<AppointResponseV2> CREATOR = new Creator<AppointResponseV2>() {
        @Override
        public AppointResponseV2 createFromParcel(Parcel source) {
            return new AppointResponseV2(source);
        }

        @Override
        public AppointResponseV2[] newArray(int size) {
            return new AppointResponseV2[size];
        }
    };
}
