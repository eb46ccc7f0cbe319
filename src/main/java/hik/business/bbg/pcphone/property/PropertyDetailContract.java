/*
 * Callbacks the detail presenter uses to hand results to PropertyDetailActivity: one success and
 * one error call each for loading the record and for submitting a check.
 */
package hik.business.bbg.pcphone.property;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.PropertyRemindDetailBean;

import unnamed.IPresenter;
import unnamed.IView;

public interface PropertyDetailContract {
    interface IPropertyDetailView extends IView {
        void onDetailLoaded(@NonNull PropertyRemindDetailBean bean);

        void onDetailError(@NonNull String message);

        void onHandleSuccess(@NonNull String message);

        void onHandleError(@NonNull String message);
    }

    interface IPropertyDetailViewPresenter extends IPresenter<IPropertyDetailView> {

    }
}
