package hik.business.bbg.ctphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 设备信息: ezvizType 0 为可视对讲门口机 (可预览), 其他为门禁点
 */
@Keep
public class DeviceInfo implements Parcelable {

    private String cn;

    private String devSerialNum;

    private int ezvizType;

    private String indexCode;

    private String regionFullName;

    /**
     * Local state of the open-door button: false while a request for this door is running.
     */
    private transient boolean clickable = true;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        cn = in.readString();
        devSerialNum = in.readString();
        ezvizType = in.readInt();
        indexCode = in.readString();
        regionFullName = in.readString();
    }

    public String getCn() {
        return cn;
    }

    public String getDevSerialNum() {
        return devSerialNum;
    }

    public int getEzvizType() {
        return ezvizType;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getRegionFullName() {
        return regionFullName;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cn);
        dest.writeString(devSerialNum);
        dest.writeInt(ezvizType);
        dest.writeString(indexCode);
        dest.writeString(regionFullName);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceInfo{cn='" + cn + "', devSerialNum='" + devSerialNum + "', ezvizType=" + ezvizType
                + ", indexCode='" + indexCode + "', regionFullName='" + regionFullName + "'}";
    }
}
