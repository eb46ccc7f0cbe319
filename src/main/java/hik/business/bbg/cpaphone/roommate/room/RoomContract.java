/*
 * Pairs the room-list view, which shows rooms or an error message, with its presenter, which adds
 * nothing beyond IPresenter.
 */
package hik.business.bbg.cpaphone.roommate.room;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoomItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface RoomContract {

    interface IRoomView extends IView {
        void showRooms(List<RoomItem> roomItems);
        void showError(@NonNull String msg);
    }

    interface IRoomPresenter extends IPresenter<IRoomView> {
    }
}
