package hik.business.bbg.cpaphone.entry;

import unnamed.RoomInfo2;

/**
 * What other modules ask cpaphone about the user's rooms (through getNewObjectWithInterface).
 */
public interface IRoomEntry {
    /** The current room, or null when the user has none. */
    RoomInfo2 getCurrentRoom();
}
