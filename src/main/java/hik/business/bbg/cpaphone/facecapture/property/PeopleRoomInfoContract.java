/*
 * Contract between the room-info presenter and its view: the view receives a room list response or
 * an error text, and the presenter interface adds nothing beyond IPresenter.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoomInfo;

import unnamed.ApiResponse;
import unnamed.IPresenter;
import unnamed.IView;

public interface PeopleRoomInfoContract {

    interface IPeopleRoomView extends IView {

        /**
         * 展示房间列表信息
         */
        void showRoomInfo(@NonNull ApiResponse<RoomInfo> response);

        /**
         * 展示错误信息
         */
        void showError(@NonNull String msg);
    }

    interface IPeopleRoomViewPresenter extends IPresenter<IPeopleRoomView> {

    }
}
