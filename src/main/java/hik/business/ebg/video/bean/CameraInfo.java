package hik.business.ebg.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera of the video module: index code, name, address, type, last preview picture and whether
 * it is playing; its device, channel, region and position; online state (0 offline) and whether the
 * user collected it. The index code is also the camera's resource (camera) code, the device index
 * code its device code.
 */
public class CameraInfo implements Parcelable {
    private String cameraIndexCode;
    private String cameraName;
    private String cameraAddress;
    private int cameraType;
    private String thumbnail;
    private Boolean playing;
    private int status;
    private int channelNo;
    private String pictureUrl;
    private String deviceIndexCode;
    private String deviceName;
    private String regionIndexCode;
    private String regionName;
    private String longitude;
    private String latitude;
    private String capability;
    private String protocol;
    private String decodeTag;
    private int transType;
    private String parentIndexCode;
    private int streamType;
    private String transferProtocol;
    private String deviceIdType;
    private String netZone;
    private int videoType;
    private int onlineState = 1;
    private boolean collected;

    public CameraInfo() {
    }

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public void setCameraIndexCode(String cameraIndexCode) {
        this.cameraIndexCode = cameraIndexCode;
    }

    public String getIndexCode() {
        return cameraIndexCode;
    }

    public void setIndexCode(String indexCode) {
        this.cameraIndexCode = indexCode;
    }

    public void setResourceIndexCode(String resourceIndexCode) {
        this.cameraIndexCode = resourceIndexCode;
    }

    public String getCameraCode() {
        return cameraIndexCode;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getName() {
        return cameraName;
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Boolean getPlaying() {
        return playing;
    }

    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelCode() {
        return String.valueOf(channelNo);
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        this.deviceIndexCode = deviceIndexCode;
    }

    public String getDeviceCode() {
        return deviceIndexCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getDecodeTag() {
        return decodeTag;
    }

    public int getTransType() {
        return transType;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTransferProtocol(String transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public String getNetZone() {
        return netZone;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    protected CameraInfo(Parcel in) {
        cameraIndexCode = in.readString();
        cameraName = in.readString();
        cameraAddress = in.readString();
        cameraType = in.readInt();
        thumbnail = in.readString();
        playing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        status = in.readInt();
        channelNo = in.readInt();
        pictureUrl = in.readString();
        deviceIndexCode = in.readString();
        deviceName = in.readString();
        regionIndexCode = in.readString();
        regionName = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        capability = in.readString();
        protocol = in.readString();
        decodeTag = in.readString();
        transType = in.readInt();
        parentIndexCode = in.readString();
        streamType = in.readInt();
        transferProtocol = in.readString();
        deviceIdType = in.readString();
        netZone = in.readString();
        videoType = in.readInt();
        onlineState = in.readInt();
        collected = in.readInt() != 0;
    }

    /** Written in the order the Parcel constructor reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cameraIndexCode);
        dest.writeString(cameraName);
        dest.writeString(cameraAddress);
        dest.writeInt(cameraType);
        dest.writeString(thumbnail);
        dest.writeValue(playing);
        dest.writeInt(status);
        dest.writeInt(channelNo);
        dest.writeString(pictureUrl);
        dest.writeString(deviceIndexCode);
        dest.writeString(deviceName);
        dest.writeString(regionIndexCode);
        dest.writeString(regionName);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(capability);
        dest.writeString(protocol);
        dest.writeString(decodeTag);
        dest.writeInt(transType);
        dest.writeString(parentIndexCode);
        dest.writeInt(streamType);
        dest.writeString(transferProtocol);
        dest.writeString(deviceIdType);
        dest.writeString(netZone);
        dest.writeInt(videoType);
        dest.writeInt(onlineState);
        dest.writeInt(collected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraInfo> CREATOR = new Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            return new CameraInfo(in);
        }

        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }
    };
}
