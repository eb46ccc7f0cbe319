/*
 * Declares the view and presenter pair for visitor registration: the presenter receives the built
 * request plus the face image path and the house and host ids, and reports back through either the
 * success or the failure callback.
 */
package hik.business.bbg.vmphone.ui.property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;

public interface RegisterContract {
    interface RegisterView extends IView {
        void addAppointmentSuccess(@NonNull AppointResponseV2 appointResponse);

        void addAppointmentFail(@NonNull String msg);
    }

    interface IRegisterPresenter extends IPresenter<RegisterView> {
        /**
         * 创建 访客登记
         *
         * @param appointRequest 预约请求
         * @param communityId    房屋id
         * @param personId       被访人id
         */
        void addAppointment(@NonNull AppointRequestV2 appointRequest,
                            @Nullable String imagePath,
                            @Nullable String communityId,
                            @Nullable String personId);

    }

}
