package hik.business.ebg.video.bean;

import java.io.Serializable;

/**
 * A camera of the video module: index code, name, address, type, last preview picture and whether
 * it is playing.
 */
public class CameraInfo implements Serializable {
    private String cameraIndexCode;
    private String cameraName;
    private String cameraAddress;
    private int cameraType;
    private String thumbnail;
    private boolean playing;

    public String getCameraIndexCode() {
        return cameraIndexCode;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public int getCameraType() {
        return cameraType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
