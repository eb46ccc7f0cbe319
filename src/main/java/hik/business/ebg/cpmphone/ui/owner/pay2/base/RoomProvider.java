/*
 * Room identity for fee screens: the room, its code, its raw path and its display path.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.base;

import hik.business.ebg.cpmphone.data.bean.Room;

public interface RoomProvider {
    Room getRoom();
    String getRoomCode();
    String getRoomPath();
    String prettyRoomPath();
}
