/*
 * An activity base that reads a Room from the extra_room_info intent extra in onCreate. It exposes
 * that Room as a RoomProvider, which BaseEventFragment forwards to.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.ebg.cpmphone.data.bean.Room;

import unnamed.CpmUtil;

public class BaseFeeActivity extends BaseActivity implements RoomProvider {

    private Room room;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room = getIntent().getParcelableExtra("extra_room_info");
    }

    @Override
    public Room getRoom() {
        return room;
    }

    @Override
    public String getRoomCode() {
        // The room is null before onCreate runs or when the extra is absent; code and path are
        // then null.
        return room == null ? null : room.roomCode;
    }

    @Override
    public String getRoomPath() {
        return room == null ? null : room.roomName;
    }

    @Override
    public String prettyRoomPath() {
        return CpmUtil.trimColons(getRoomPath());
    }
}
