/*
 * Declares the callbacks of the person-detail screen: showDetail with the loaded data, or
 * showError with a message; the presenter interface adds nothing.
 */
package hik.business.bbg.pcphone.owner;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.PersonDetailInfo;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 人员信息
 */
public interface PersonInfoContract {
    interface IPersonInfoView extends IView {
        void showDetail(@NonNull PersonDetailInfo detail);
        void showError(@NonNull String msg);
    }
    interface IPersonInfoViewPresenter extends IPresenter<IPersonInfoView> {
    }
}
