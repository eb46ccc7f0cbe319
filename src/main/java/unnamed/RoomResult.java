/*
 * Gson body for a room review. It carries a result string and a room code, both set through
 * setters only.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * <p><b>Description:</b> 房屋审核</p>
 */
public class RoomResult {
    @SerializedName("result")
    private String result;
    @SerializedName("roomCode")
    private String roomCode;

    public void setResult(String result) {
        this.result = result;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }


}
