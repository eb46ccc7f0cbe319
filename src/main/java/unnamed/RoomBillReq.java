/*
 * Gson request body for bill operations on a room. It holds the room code, the operator's userId,
 * a list of bill package uuids and a list of room bill uuids. The list getters and setters pass
 * the same list object in and out, and toString prints all four fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p><b>Description:</b> 费用相关请求</p>
 */
public class RoomBillReq {
    //房屋code
    @SerializedName("roomCode")
    private String roomCode;

    //操作人userId
    @SerializedName("userId")
    private String userId;

    //账单包uuid列表
    @SerializedName("roomBillPackageUuidList")
    private List<String> roomBillPackageUuidList;

    //房屋账单uuid列表
    @SerializedName("roomBillUuidList")
    private List<String> roomBillUuidList;

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getRoomBillPackageUuidList() {
        return roomBillPackageUuidList;
    }

    /**
     * The list is stored as given, so anything the caller adds to it afterwards is also
     * serialized.
     */
    public void setRoomBillPackageUuidList(List<String> roomBillPackageUuidList) {
        this.roomBillPackageUuidList = roomBillPackageUuidList;
    }

    public List<String> getRoomBillUuidList() {
        return roomBillUuidList;
    }

    /**
     * Same as above: the caller's list object is kept.
     */
    public void setRoomBillUuidList(List<String> roomBillUuidList) {
        this.roomBillUuidList = roomBillUuidList;
    }

    @Override
    public String toString() {
        // The printed label is "OrderReq2" rather than the class name, and the lists print through
        // their own toString.
        return "OrderReq2{" +
                "roomCode='" + roomCode + '\'' +
                ", userId='" + userId + '\'' +
                ", roomBillPackageUuidList=" + roomBillPackageUuidList +
                ", roomBillUuidList=" + roomBillUuidList +
                '}';
    }


}
