package hik.business.bbg.cpaphone.entry;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.widget.text.OptionItemView;
import hik.business.ebg.cpmphone.entry.CPMPhoneRoomProtocal;
import hik.common.hi.framework.manager.HiModuleManager;

import unnamed.HomeRepository;
import unnamed.RoomInfo2;

/**
 * The room row that cpmphone's fee and repair screens show: the user's current room, reported to
 * the screen as soon as the row is made.
 */
public class RoomProtocalImp implements CPMPhoneRoomProtocal {
    private OptionItemView view;

    @NonNull
    @Override
    public View getRoomItemView(@NonNull Context context, @NonNull Callback callback) {
        view = new OptionItemView(context).setLeftText("房屋");
        IRoomEntry entry = HiModuleManager.getInstance().getNewObjectWithInterface(IRoomEntry.class);
        RoomInfo2 room = entry == null ? null : entry.getCurrentRoom();
        if (room != null) {
            updateRoomItemView(room.getRoomCode(), room.getRoomPathName());
            callback.onRoomSelect(room.getRoomCode(), room.getRoomPathName());
        }
        return view;
    }

    /**
     * The callers pass the room code first, then its name (null when they don't know it: then the name of the user's
     * room of that code shows, or the code).
     */
    @Override
    public void updateRoomItemView(@Nullable String roomCode, @Nullable String roomName) {
        if (roomName == null && roomCode != null) {
            roomName = HomeRepository.getInstance().getHomeCache().getRoomPathByCode(roomCode);
        }
        if (view != null) {
            view.setRightText(roomName != null ? roomName : roomCode);
        }
    }
}
