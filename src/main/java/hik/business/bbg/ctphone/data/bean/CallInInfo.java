/*
 * Carries one incoming-call event as a Parcelable, so it can be passed between Android components
 * in an Intent or Bundle. The event holds a device serial number, a time string, a message-type
 * string, a numeric call ID and a room path. The three string constants label the message types
 * the event can report: call in, hang up and busy.
 */
package hik.business.bbg.ctphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 描述：来电信息
 */

@Keep
public class CallInInfo implements Parcelable {

    public final static String CALL_IN = "10062";//来电
    public final static String HANG_UP = "10063";//挂断
    public final static String CALL_BUSY = "10064";//忙线

    private String deviceSN;

    private String time;//时间

    private String messageType;//消息类型

    private int callID;//呼叫ID

    private String roomPath;

    //来电设备的设备序列号
    public final String getDeviceSN() {
        // Never returns null, unlike the other String getters.
        return deviceSN == null ? "" : deviceSN;
    }

    public final void setDeviceSN(String sn) {
        this.deviceSN = sn;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getMessageType() {
        return messageType;
    }

    public final void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public final int getCallID() {
        return callID;
    }

    public final void setCallID(int callID) {
        this.callID = callID;
    }

    public String getRoomPath() {
        return roomPath;
    }

    public void setRoomPath(String roomPath) {
        this.roomPath = roomPath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only strings and an int, and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so this write order must match the Parcel constructor
        // exactly; reordering either side shifts every later field. deviceSN is written
        // unmodified, so a null stays null after the round trip even though getDeviceSN reports it
        // as an empty string.
        dest.writeString(this.deviceSN);
        dest.writeString(this.time);
        dest.writeString(this.messageType);
        dest.writeInt(this.callID);
        dest.writeString(this.roomPath);
    }

    public CallInInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: deviceSN, time, messageType,
     * callID, roomPath.
     */
    public CallInInfo(Parcel in) {
        this.deviceSN = in.readString();
        this.time = in.readString();
        this.messageType = in.readString();
        this.callID = in.readInt();
        this.roomPath = in.readString();
    }

    /**
     * Parcelable requires this exact public static field name.
     */
    public static final Creator<CallInInfo> CREATOR = new Creator<CallInInfo>() {
        @Override
        public CallInInfo createFromParcel(Parcel source) {
            return new CallInInfo(source);
        }

        @Override
        public CallInInfo[] newArray(int size) {
            return new CallInInfo[size];
        }
    };
}
