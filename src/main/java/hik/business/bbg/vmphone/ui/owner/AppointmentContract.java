/*
 * Pairs the appointment view with its presenter: the presenter takes a request and an optional
 * image path, and reports back to the view through the success or failure callback.
 */
package hik.business.bbg.vmphone.ui.owner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;

/**
 * Contract
 */
public interface AppointmentContract {

    interface AppointmentView extends IView {
        void addAppointmentV2Success(@NonNull AppointResponseV2 appointResponse);

        void addAppointmentV2Fail(@NonNull String errorMessage);
    }

    interface IAppointmentPresenter extends IPresenter<AppointmentView> {
        /**
         * imagePath is null when no face photo was picked.
         */
        void addAppointmentV2(@NonNull AppointRequestV2 request, @Nullable String imagePath);
    }
}
