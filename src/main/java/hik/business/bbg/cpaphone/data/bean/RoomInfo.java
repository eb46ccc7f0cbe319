package hik.business.bbg.cpaphone.data.bean;

/**
 * A room of a resident as the property staff see it.
 */
public class RoomInfo {
    private String roomPathName;
    private int releatedType;
    private String checkInTime;
    private String expireTime;

    public String getRoomPathName() {
        return roomPathName;
    }

    public int getReleatedType() {
        return releatedType;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
