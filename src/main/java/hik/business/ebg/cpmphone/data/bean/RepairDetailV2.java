/*
 * Holds the full detail of one repair request and carries it between Android components as a
 * Parcelable. Plain getters and setters read and write each field. writeToParcel and the Parcel
 * constructor copy the same nineteen fields in one fixed order, and that order is the only link
 * between them, so adding, removing or reordering a field means changing both in step. Android
 * finds CREATOR to rebuild an instance from a Parcel.
 */
package hik.business.ebg.cpmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RepairDetailV2 implements Parcelable {

    private String backReason;
    private String evaluateGrade;
    private String feedbackDesc;
    private String personName;
    private String phone;
    private String receiveReason;
    private String repairAddress;
    private String repairCode;
    private String repairDesc;
    private String repairNo;
    /**
     * 报修申请图片
     */
    private List<String> repairPicPaths;
    /**
     * 报修结束图片
     */
    private List<String> finishImgPaths;
    private String repairStatusName;
    /**
     * An int code kept beside the text in repairStatusName; the two are stored and parceled
     * separately, and nothing here keeps them consistent.
     */
    private int repairStatus;
    private String repairTime;
    private String repairType;
    private String repairUser;
    /**
     * Sent through the Parcel as a single byte, because the write side uses writeByte rather than
     * a boolean writer.
     */
    private boolean assignAgain;
    private String roomCode;

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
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

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReceiveReason() {
        return receiveReason;
    }

    public void setReceiveReason(String receiveReason) {
        this.receiveReason = receiveReason;
    }

    public String getRepairAddress() {
        return repairAddress;
    }

    public void setRepairAddress(String repairAddress) {
        this.repairAddress = repairAddress;
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
    }

    public String getRepairNo() {
        return repairNo;
    }

    public void setRepairNo(String repairNo) {
        this.repairNo = repairNo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<String> getRepairPicPaths() {
        return repairPicPaths;
    }

    public void setRepairPicPaths(List<String> repairPicPaths) {
        this.repairPicPaths = repairPicPaths;
    }

    public List<String> getFinishImgPaths() {
        return finishImgPaths;
    }

    public void setFinishImgPaths(List<String> finishImgPaths) {
        this.finishImgPaths = finishImgPaths;
    }

    public String getRepairStatusName() {
        return repairStatusName;
    }

    public void setRepairStatusName(String repairStatusName) {
        this.repairStatusName = repairStatusName;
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

    public String getRepairUser() {
        return repairUser;
    }

    public void setRepairUser(String repairUser) {
        this.repairUser = repairUser;
    }

    public boolean isAssignAgain() {
        return assignAgain;
    }

    public void setAssignAgain(boolean assignAgain) {
        this.assignAgain = assignAgain;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that none of the parceled contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must line up with the matching read in the Parcel constructor, step for
        // step, because Parcel values carry no field names.
        dest.writeString(this.backReason);
        dest.writeString(this.evaluateGrade);
        dest.writeString(this.feedbackDesc);
        dest.writeString(this.personName);
        dest.writeString(this.phone);
        dest.writeString(this.receiveReason);
        dest.writeString(this.repairAddress);
        dest.writeString(this.repairCode);
        dest.writeString(this.repairDesc);
        dest.writeString(this.repairNo);
        // writeStringList marks a null list, and createStringArrayList turns that mark back into
        // null, so null and empty lists both round-trip unchanged.
        dest.writeStringList(this.repairPicPaths);
        dest.writeStringList(this.finishImgPaths);
        dest.writeString(this.repairStatusName);
        dest.writeInt(this.repairStatus);
        dest.writeString(this.repairTime);
        dest.writeString(this.repairType);
        dest.writeString(this.repairUser);
        // true is written as 1 and false as 0; the read side treats any non-zero byte as true.
        dest.writeByte(this.assignAgain ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomCode);
    }

    /**
     * Leaves every field null, zero or false until setters fill it.
     */
    public RepairDetailV2() {
    }

    /**
     * Reads the fields in exactly the write order; one missing or swapped read would shift every
     * later field onto the wrong value.
     */
    protected RepairDetailV2(Parcel in) {
        this.backReason = in.readString();
        this.evaluateGrade = in.readString();
        this.feedbackDesc = in.readString();
        this.personName = in.readString();
        this.phone = in.readString();
        this.receiveReason = in.readString();
        this.repairAddress = in.readString();
        this.repairCode = in.readString();
        this.repairDesc = in.readString();
        this.repairNo = in.readString();
        // Builds a new ArrayList from the Parcel, so the rebuilt object never shares a list with
        // the sender.
        this.repairPicPaths = in.createStringArrayList();
        this.finishImgPaths = in.createStringArrayList();
        this.repairStatusName = in.readString();
        this.repairStatus = in.readInt();
        this.repairTime = in.readString();
        this.repairType = in.readString();
        this.repairUser = in.readString();
        this.assignAgain = in.readByte() != 0;
        this.roomCode = in.readString();
    }

    /**
     * Android looks up a public static field with this exact name to unparcel the class, so it
     * cannot be renamed.
     */
    public static final Parcelable.Creator<RepairDetailV2> CREATOR = new Parcelable.Creator<RepairDetailV2>() {
        @Override
        public RepairDetailV2 createFromParcel(Parcel source) {
            return new RepairDetailV2(source);
        }

        @Override
        public RepairDetailV2[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new RepairDetailV2[size];
        }
    };
}
