package unnamed;

/**
 * The payload of a "payV2" fee push: the bill and its room.
 */
public class FeePushBean {
    private String feeId;
    private String feeName;
    private String roomCode;
    private String roomName;

    public String getFeeId() {
        return feeId;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomName() {
        return roomName;
    }
}
