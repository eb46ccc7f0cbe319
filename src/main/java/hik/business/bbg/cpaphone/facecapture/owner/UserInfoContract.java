/*
 * Pairs the owner-side user-info presenter with the view it drives; UserInfoActivity implements
 * the view and UserInfoPresenter calls it with load results.
 */
package hik.business.bbg.cpaphone.facecapture.owner;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.FaceCaptureResponse;

import unnamed.FaceImage;
import unnamed.IPresenter;
import unnamed.IView;

/**
 * <pre>
 *     desc   : 用户信息
 * </pre>
 */
public interface UserInfoContract {

    interface IUserInfoViewPresenter extends IPresenter<IUserInfoView> {
    }

    interface IUserInfoView extends IView {
        void showUserInfo(@NonNull FaceCaptureResponse faceCaptureResponse);

        void showError(@NonNull String err);

        void onFaceCaptured(@NonNull FaceImage faceImage);

        /**
         * showTake picks the re-capture presentation (true) or the first-capture prompt (false).
         */
        void showFaceLoadFailure(boolean showTake, @NonNull String message);
    }
}
