package hik.business.bbg.cpaphone.entry;

import hik.business.bbg.cpaphone.data.bean.RoomItem;

import unnamed.CpaPreferences;
import unnamed.HomeRepository;
import unnamed.RoomInfo2;

public class RoomEntryImp implements IRoomEntry {

    @Override
    public RoomInfo2 getCurrentRoom() {
        CpaPreferences cache = HomeRepository.getInstance().getHomeCache();
        String roomCode = cache.getCurrentRoomCode();
        if (roomCode == null || roomCode.isEmpty()) {
            return null;
        }
        RoomInfo2 info = new RoomInfo2();
        info.setRoomCode(roomCode);
        info.setRoomPathName(cache.getCurrentRoomPathName());
        for (RoomItem room : cache.getRooms()) {
            if (roomCode.equals(room.getRoomCode())) {
                info.setCommunityCode(room.getCommunityCode());
            }
        }
        return info;
    }
}
