package hik.business.bbg.cpaphone.data.bean;

/**
 * A person living in a room.
 */
public class RoommateItem {
    private String personId;
    private String name;
    private String mobile;
    private String roomCode;
    private String roomPathName;
    private int relatedType;
    private int checkStatus;
    private String checkResult;
    private Integer leftExpireDays;
    private int faceStatus;

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomPathName() {
        return roomPathName;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public Integer getLeftExpireDays() {
        return leftExpireDays;
    }

    public int getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(int faceStatus) {
        this.faceStatus = faceStatus;
    }
}
