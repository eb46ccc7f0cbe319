package hik.business.ebg.cpmphone;

import hik.business.bbg.cpaphone.entry.IRoomEntry;

import unnamed.RoomInfo2;

/**
 * Test fixture in place of cpaphone's IRoomEntry while cpaphone is not built: the owner's first room on the
 * server stand-in is the current one.
 */
public class CurrentRoom implements IRoomEntry {
    @Override
    public RoomInfo2 getCurrentRoom() {
        RoomInfo2 room = new RoomInfo2();
        room.setRoomCode("room-0101");
        room.setRoomPathName("东湖花园:1栋:1单元:101");
        return room;
    }
}
