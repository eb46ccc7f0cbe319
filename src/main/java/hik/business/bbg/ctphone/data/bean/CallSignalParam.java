/*
 * Builds a call-signaling payload for Gson serialization. CallSignalParam wraps one CallSignal
 * under the JSON key "CallSignal". That signal names a source and a target address, both
 * SignalSrc, and a command type string. The classes shown expose only setters, so callers fill an
 * instance and then serialize it. SignalSrc can also be written to and rebuilt from a Parcel.
 */
package hik.business.bbg.ctphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallSignalParam {

    @SerializedName("CallSignal")
    private CallSignal callSignal;

    public void setCallSignal(CallSignal callSignal) {
        this.callSignal = callSignal;
    }

    /**
     * 呼叫信令
     */
    public static class CallSignal {

        /**
         * src and target use the same SignalSrc shape: an address given by unit type plus period,
         * building, unit, floor and room numbers and a device index.
         */
        @SerializedName("src")
        private SignalSrc src;
        @SerializedName("target")
        private SignalSrc target;
        @SerializedName("cmdType")
        private String cmdType;//命令类型

        public void setSrc(SignalSrc src) {
            this.src = src;
        }

        public void setTarget(SignalSrc target) {
            this.target = target;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

    }

    /**
     * Parcelable so it can be handed to CallInActivity under key_target.
     */
    public static class SignalSrc implements Parcelable {
        @SerializedName("unitType")
        private String unitType;//类型
        /**
         * The numbers are boxed Long rather than long, so any of them can be left null. Gson omits
         * null fields from its output by default, so unset parts of the address produce no JSON
         * key.
         */
        @SerializedName("periodNumber")
        private Long periodNumber;//小区号
        @SerializedName("buildingNumber")
        private Long buildingNumber;//楼栋号
        @SerializedName("unitNumber")
        private Long unitNumber;//单元号
        @SerializedName("floorNumber")
        private Long floorNumber;//楼层号
        @SerializedName("roomNumber")
        private Long roomNumber;//房间号
        @SerializedName("devIndex")
        private Long devIndex;//设备索引

        public void setUnitType(String unitType) {
            this.unitType = unitType;
        }

        public void setPeriodNumber(Long periodNumber) {
            this.periodNumber = periodNumber;
        }

        public void setBuildingNumber(Long buildingNumber) {
            this.buildingNumber = buildingNumber;
        }

        public void setUnitNumber(Long unitNumber) {
            this.unitNumber = unitNumber;
        }

        public void setFloorNumber(Long floorNumber) {
            this.floorNumber = floorNumber;
        }

        public void setRoomNumber(Long roomNumber) {
            this.roomNumber = roomNumber;
        }

        public void setDevIndex(Long devIndex) {
            this.devIndex = devIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.unitType);
            // writeValue is used instead of writeLong because these fields may be null. writeValue
            // stores a type tag with each value, so a null survives the round trip, while
            // writeLong would unbox and throw on null.
            dest.writeValue(this.periodNumber);
            dest.writeValue(this.buildingNumber);
            dest.writeValue(this.unitNumber);
            dest.writeValue(this.floorNumber);
            dest.writeValue(this.roomNumber);
            dest.writeValue(this.devIndex);
        }

        public SignalSrc() {
        }

        /**
         * Used by CREATOR. It must read in the same order writeToParcel wrote: unitType first,
         * then the six Long values.
         */
        protected SignalSrc(Parcel in) {
            this.unitType = in.readString();
            // readValue returns either the boxed Long or null, and the cast restores the field's
            // declared type.
            this.periodNumber = (Long) in.readValue(Long.class.getClassLoader());
            this.buildingNumber = (Long) in.readValue(Long.class.getClassLoader());
            this.unitNumber = (Long) in.readValue(Long.class.getClassLoader());
            this.floorNumber = (Long) in.readValue(Long.class.getClassLoader());
            this.roomNumber = (Long) in.readValue(Long.class.getClassLoader());
            this.devIndex = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<SignalSrc> CREATOR = new Parcelable.Creator<SignalSrc>() {
            @Override
            public SignalSrc createFromParcel(Parcel source) {
                return new SignalSrc(source);
            }

            @Override
            public SignalSrc[] newArray(int size) {
                return new SignalSrc[size];
            }
        };
    }
}
