/*
 * Declares the callbacks the incoming-call screen offers its presenter, each reporting one
 * outcome: the door result, a call-signal result, a capture path, the call status or a message to
 * show. The presenter interface adds nothing beyond IPresenter.
 */
package hik.business.bbg.ctphone.callin;

import androidx.annotation.NonNull;

import unnamed.IPresenter;
import unnamed.IView;

public class CallInContract {
    interface CallInView extends IView {

        void onOpenDoorSuccess();

        void onOpenDoorFail(@NonNull String error);

        void onCallSignalFail(@NonNull String param, @NonNull String error);

        void onCallSignalSuccess(@NonNull String param);

        void showCapturePicture(@NonNull String picturePath);

        void onCallStatusSuccess(@NonNull String status);

        void showToast2(@NonNull String toast);
    }

    interface ICallInPresenter extends IPresenter<CallInView> {
    }
}
