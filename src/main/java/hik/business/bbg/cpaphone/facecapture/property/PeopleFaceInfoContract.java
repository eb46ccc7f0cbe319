/*
 * Pairs the property-side person-info presenter with its view; PeopleFaceInfoFragment implements
 * the view and PeopleFaceInfoPresenter feeds it.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.PersonInfo;

import unnamed.FaceImage;
import unnamed.IPresenter;
import unnamed.IView;

/**
 * <pre>
 *     desc   : 人员信息
 * </pre>
 */
public interface PeopleFaceInfoContract {

    interface IPeopleInfoViewPresenter extends IPresenter<IPeopleInfoView> {
    }

    interface IPeopleInfoView extends IView {
        void showPersonInfo(@NonNull PersonInfo personInfo);

        void showError(@NonNull String err);

        void onFaceCaptured(@NonNull FaceImage faceImage);

        /**
         * showTake picks the re-capture presentation (true) or the first-capture prompt (false).
         */
        void showFaceLoadFailure(boolean showTake, @NonNull String message);
    }
}
