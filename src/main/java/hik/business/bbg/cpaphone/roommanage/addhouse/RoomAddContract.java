/*
 * Declares the two view callbacks the presenter uses to report a save result or an error message.
 */
package hik.business.bbg.cpaphone.roommanage.addhouse;

import androidx.annotation.NonNull;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 新增房屋接口类
 */
public interface RoomAddContract {
    // 新增房屋基本接口
    interface IRoomAddView extends IView {
        void onSubmitSuccess();

        void showError(@NonNull String error);
    }

    interface IRoomAddPresenter extends IPresenter<IRoomAddView> {

    }
}
