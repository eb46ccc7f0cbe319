/*
 * Holds the details of one repair work order, covering report, acceptance, completion,
 * cancellation and evaluation, plus its pictures, room and device, and moves it between Android
 * components as a Parcel. Fields are plain values set through the setters or through the Parcel
 * constructor. writeToParcel and that constructor must keep the same field order. CREATOR is the
 * hook the framework uses to rebuild instances and arrays.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 报修工单详情
 */
@Keep
public class RepairDetail implements Parcelable {
    /**
     * 作废时间
     */
    private String cancelTime;
    /**
     * 要求转派标志
     */
    private int deriveFlag;
    /**
     * 是否已评价
     */
    private int evaluateFlag;
    /**
     * 评价等级
     */
    private String evaluateGrade;
    /**
     * 反馈信息
     */
    private String feedbackDesc;
    /**
     * 完成时间
     */
    private String finishTime;
    /**
     * 图片集合
     */
    private List<String> pictures;
    /**
     * 是否已接
     */
    private int receiveFlag;
    /**
     * 接单时间
     */
    private String receiveTime;
    /**
     * 报修描述
     */
    private String repairDesc;
    /**
     * 工单状态
     */
    private int repairStatus;
    /**
     * 报修时间
     */
    private String repairTime;
    /**
     * 报修类型
     */
    private String repairType;
    /**
     * 房间编号
     */
    private String roomCode;
    /**
     * 房间路径名
     */
    private String roomPathName;
    /**
     * 设备编号
     */
    private String deviceId;

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    /**
     * deriveFlag, evaluateFlag and receiveFlag are plain ints; nothing in this class limits them
     * to particular values, and they read 0 until set.
     */
    public int getDeriveFlag() {
        return deriveFlag;
    }

    public void setDeriveFlag(int deriveFlag) {
        this.deriveFlag = deriveFlag;
    }

    public int getEvaluateFlag() {
        return evaluateFlag;
    }

    public void setEvaluateFlag(int evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    public String getEvaluateGrade() {
        return evaluateGrade;
    }

    public void setEvaluateGrade(String evaluateGrade) {
        this.evaluateGrade = evaluateGrade;
    }

    public String getFeedbackDesc() {
        return feedbackDesc;
    }

    public void setFeedbackDesc(String feedbackDesc) {
        this.feedbackDesc = feedbackDesc;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object and in
     * anything parceled from it later.
     */
    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Stores the given reference as is; a null list is kept and later parceled as null.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public int getReceiveFlag() {
        return receiveFlag;
    }

    public void setReceiveFlag(int receiveFlag) {
        this.receiveFlag = receiveFlag;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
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



    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() { return 0;  }

    /**
     * Writes all sixteen fields in declaration order. Strings keep null through writeString, and
     * the int fields always carry a number.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cancelTime);
        dest.writeInt(this.deriveFlag);
        dest.writeInt(this.evaluateFlag);
        dest.writeString(this.evaluateGrade);
        dest.writeString(this.feedbackDesc);
        dest.writeString(this.finishTime);
        // writeStringList records the size, or -1 for null, so createStringArrayList in the
        // constructor restores an empty list as empty and a null one as null.
        dest.writeStringList(this.pictures);
        dest.writeInt(this.receiveFlag);
        dest.writeString(this.receiveTime);
        dest.writeString(this.repairDesc);
        dest.writeInt(this.repairStatus);
        dest.writeString(this.repairTime);
        dest.writeString(this.repairType);
        dest.writeString(this.roomCode);
        dest.writeString(this.roomPathName);
        dest.writeString(this.deviceId);
    }

    /**
     * Leaves every string and the picture list null and every int field 0.
     */
    public RepairDetail() {
    }

    /**
     * Mirrors writeToParcel step by step. A new field must go at the same position in both
     * methods, or every later field is read from the wrong bytes.
     */
    protected RepairDetail(Parcel in) {
        this.cancelTime = in.readString();
        this.deriveFlag = in.readInt();
        this.evaluateFlag = in.readInt();
        this.evaluateGrade = in.readString();
        this.feedbackDesc = in.readString();
        this.finishTime = in.readString();
        // Builds a fresh ArrayList, so the rebuilt object never shares its picture list with the
        // source.
        this.pictures = in.createStringArrayList();
        this.receiveFlag = in.readInt();
        this.receiveTime = in.readString();
        this.repairDesc = in.readString();
        this.repairStatus = in.readInt();
        this.repairTime = in.readString();
        this.repairType = in.readString();
        this.roomCode = in.readString();
        this.roomPathName = in.readString();
        this.deviceId = in.readString();
    }

    /**
     * Public static CREATOR required by Parcelable: createFromParcel wraps the protected
     * constructor, and newArray only allocates an array of the given size.
     */
    public static final Creator<RepairDetail> CREATOR = new Creator<RepairDetail>() {
        @Override
        public RepairDetail createFromParcel(Parcel source) {
            return new RepairDetail(source);
        }

        @Override
        public RepairDetail[] newArray(int size) {
            return new RepairDetail[size];
        }
    };
}
