/*
 * A mutable holder for one room's code, path name and community code, with setters for all three.
 */
package unnamed;

/**
 * Plain value holder. communityCode has no getter and can only be read through toString.
 */
public class RoomInfo2 {
    private String roomCode;
    private String roomPathName;
    private String communityCode;

    public String getRoomCode() {
        return this.roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomPathName() {
        return this.roomPathName;
    }

    public void setRoomPathName(String roomPathName) {
        this.roomPathName = roomPathName;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    @Override
    public String toString() {
        // The output is labelled RoomInfo, and null fields print as the text null.
        return "RoomInfo{roomCode='" + this.roomCode + "', roomPathName='" + this.roomPathName + "', communityCode='" + this.communityCode + "'}";
    }
}
