/*
 * Gson request body that asks for a room's data for a set of years. It holds the room code, a list
 * of Integer years and the user id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p><b>Description:</b> 房屋年份请求体</p>
 */
public class RoomYearReq {
    @SerializedName("roomCode")
    private String roomCode;
    @SerializedName("yearList")
    private List<Integer> yearList;
    @SerializedName("userId")
    private String userId;

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public List<Integer> getYearList() {
        return yearList;
    }

    /**
     * The caller's list object is kept, so later changes to it also show up when the body is
     * serialized.
     */
    public void setYearList(List<Integer> yearList) {
        this.yearList = yearList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
