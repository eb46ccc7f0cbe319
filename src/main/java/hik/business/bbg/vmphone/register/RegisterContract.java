/*
 * Pairs the registration view, which receives the success response or an error text, with a
 * presenter type bound to that view.
 */
package hik.business.bbg.vmphone.register;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.bean.AppointResponseV2;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 注册MVP接口
 *
 */
public interface RegisterContract {
    interface RegisterView extends IView {

        /**
         * 显示成功
         *
         * @param appointResponse 预约信息
         */
        void onAppointSuccess(@NonNull AppointResponseV2 appointResponse);

        void showError(@NonNull String error);

    }

    interface IRegisterPresenter extends IPresenter<RegisterView> {
    }
}
