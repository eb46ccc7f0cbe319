package hik.business.bbg.cpaphone.data.bean;

/**
 * A device related to a room.
 */
public class RelativeDevice {
    private String deviceIndexCode;
    private String deviceName;

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
