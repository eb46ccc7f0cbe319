/*
 * Camera record for playback, extending CameraInfo with a playback type, a day start and begin and
 * end times. copyFrom turns a plain CameraInfo into one of these field by field. The Parcel
 * constructor and writeToParcel carry the four extra fields after the superclass data, so the
 * object survives transfer through an Intent or Bundle.
 */
package hik.business.ebg.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回放用的监控点信息
 */
public class PlaybackCameraInfo extends CameraInfo {
    /**
     * beginTime and endTime have getters but are only assigned from a Parcel here; otherwise they
     * stay 0.
     */
    private long beginTime;
    private long endTime;
    private String playbackType;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(String playbackType) {
        this.playbackType = playbackType;
    }

    /**
     * Copies fourteen base fields through the setters; a null argument leaves this object
     * unchanged, and the playback-specific fields are never touched.
     */
    public void copyFrom(CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            setCameraName(cameraInfo.getCameraName());
            setIndexCode(cameraInfo.getIndexCode());
            setCameraType(cameraInfo.getCameraType());
            setStatus(cameraInfo.getStatus());
            setChannelNo(cameraInfo.getChannelNo());
            setPictureUrl(cameraInfo.getPictureUrl());
            setDeviceIndexCode(cameraInfo.getDeviceIndexCode());
            setRegionIndexCode(cameraInfo.getRegionIndexCode());
            setLongitude(cameraInfo.getLongitude());
            setLatitude(cameraInfo.getLatitude());
            setDeviceName(cameraInfo.getDeviceName());
            setCapability(cameraInfo.getCapability());
            setRegionName(cameraInfo.getRegionName());
            setProtocol(cameraInfo.getProtocol());
        }
    }

    /**
     * Epoch milliseconds of the day to play; the callers in this module set it to local midnight
     * of the current day.
     */
    private long dayStart;

    public long getDayStart() {
        return dayStart;
    }

    public void setDayStart(long dayStart) {
        this.dayStart = dayStart;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then type, dayStart, beginTime and endTime in that order;
        // the Parcel constructor reads in exactly this order, so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(playbackType);
        dest.writeLong(dayStart);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    public PlaybackCameraInfo() {
    }

    protected PlaybackCameraInfo(Parcel in) {
        super(in);
        playbackType = in.readString();
        dayStart = in.readLong();
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PlaybackCameraInfo> CREATOR = new Parcelable.Creator<PlaybackCameraInfo>() {

        public PlaybackCameraInfo createFromParcel(Parcel source) {
            return new PlaybackCameraInfo(source);
        }

        public PlaybackCameraInfo[] newArray(int size) {
            return new PlaybackCameraInfo[size];
        }
    };
}
