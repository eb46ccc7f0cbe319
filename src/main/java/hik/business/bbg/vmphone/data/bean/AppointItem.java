package hik.business.bbg.vmphone.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import hik.business.bbg.searchui.SearchResult;

/**
 * 预约记录/来访记录列表项（预约记录与来访记录接口共用）
 */
@Keep
public class AppointItem implements Parcelable, SearchResult {

    private String visitorName;
    private int gender;
    private int certificateType;
    private String certificateNo;
    private String phoneNo;
    private String plateNo;
    private String QRCode;
    private String picUri;
    private String svrIndexCode;
    private String visitStartTime;
    private String visitEndTime;
    private String plannedEndTime;
    private String visitPurpose;
    private int visitorStatus;
    private String receptionistId;
    private String receptionistName;

    public AppointItem() {
    }

    protected AppointItem(Parcel in) {
        visitorName = in.readString();
        gender = in.readInt();
        certificateType = in.readInt();
        certificateNo = in.readString();
        phoneNo = in.readString();
        plateNo = in.readString();
        QRCode = in.readString();
        picUri = in.readString();
        svrIndexCode = in.readString();
        visitStartTime = in.readString();
        visitEndTime = in.readString();
        plannedEndTime = in.readString();
        visitPurpose = in.readString();
        visitorStatus = in.readInt();
        receptionistId = in.readString();
        receptionistName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visitorName);
        dest.writeInt(gender);
        dest.writeInt(certificateType);
        dest.writeString(certificateNo);
        dest.writeString(phoneNo);
        dest.writeString(plateNo);
        dest.writeString(QRCode);
        dest.writeString(picUri);
        dest.writeString(svrIndexCode);
        dest.writeString(visitStartTime);
        dest.writeString(visitEndTime);
        dest.writeString(plannedEndTime);
        dest.writeString(visitPurpose);
        dest.writeInt(visitorStatus);
        dest.writeString(receptionistId);
        dest.writeString(receptionistName);
    }

    public static final Creator<AppointItem> CREATOR = new Creator<AppointItem>() {
        @Override
        public AppointItem createFromParcel(Parcel in) {
            return new AppointItem(in);
        }

        @Override
        public AppointItem[] newArray(int size) {
            return new AppointItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String[] getDisplayText() {
        return new String[]{visitorName};
    }

    public String getVisitorName() {
        return visitorName;
    }

    public int getGender() {
        return gender;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getQRCode() {
        return QRCode;
    }

    public String getPicUri() {
        return picUri;
    }

    public String getSvrIndexCode() {
        return svrIndexCode;
    }

    public String getVisitStartTime() {
        return visitStartTime;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public String getPlannedEndTime() {
        return plannedEndTime;
    }

    public String getVisitPurpose() {
        return visitPurpose;
    }

    public int getVisitorStatus() {
        return visitorStatus;
    }

    public String getReceptionistId() {
        return receptionistId;
    }

    public String getReceptionistName() {
        return receptionistName;
    }
}
