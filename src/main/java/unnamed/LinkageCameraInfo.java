package unnamed;

import java.util.List;

/**
 * 告警联动中的监控点: 抓拍图片 (picUrls) 或录像/预览
 */
public class LinkageCameraInfo {
    private String cameraIndexCode;
    private String cameraName;
    private String name;
    private String channelNo;
    private String deviceIndexCode;
    private String transferProtocol;
    private String serviceIndexCode;
    private int playbackType;
    private int videoType;
    private List<String> picUrls;

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getName() {
        return name;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public String getTransferProtocol() {
        return transferProtocol;
    }

    public String getServiceIndexCode() {
        return serviceIndexCode;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public int getVideoType() {
        return videoType;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }
}
