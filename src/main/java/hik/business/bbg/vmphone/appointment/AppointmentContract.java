/*
 * Declares the callbacks the appointment screen exposes to its presenter; the presenter interface
 * adds nothing beyond IPresenter.
 */
package hik.business.bbg.vmphone.appointment;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.bean.AppointResponseV2;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 访客预约
 */
public interface AppointmentContract {
    interface AppointmentView extends IView {
        /**
         * 返回预约结果
         */
        void showAppointResult(@NonNull AppointResponseV2 appointResponse);

        /**
         * 显示提示信息
         *
         * @param message 提示信息
         */
        void showError(@NonNull String message);
    }

    /**
     * Adds no methods of its own beyond the generic presenter contract.
     */
    interface IAppointmentPresenter extends IPresenter<AppointmentView> {
    }

}
