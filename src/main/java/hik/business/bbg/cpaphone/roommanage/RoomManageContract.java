/*
 * Defines the callbacks the room presenter uses on its view: one pair for loading the room list
 * and one pair for deleting rooms, each with a success and an error path.
 */
package hik.business.bbg.cpaphone.roommanage;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoomItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface RoomManageContract {

    interface IRoomManagePresenter extends IPresenter<IRoomManageView> {
    }

    interface IRoomManageView extends IView {
        void showRooms(@NonNull List<RoomItem> rooms);

        void showLoadError(@NonNull String message);

        void onDeleteSuccess(@NonNull List<RoomItem> deletedRooms);

        void showDeleteError(@NonNull String message);
    }
}
