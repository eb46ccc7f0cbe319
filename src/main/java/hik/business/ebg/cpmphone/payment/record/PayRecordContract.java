/*
 * Declares the contract between the payment-record screen and its presenter: the view receives
 * either a record result or an error message.
 */
package hik.business.ebg.cpmphone.payment.record;

import androidx.annotation.NonNull;

import unnamed.PayRecordResult;
import unnamed.IPresenter;
import unnamed.IView;

public interface PayRecordContract
{
    interface PayRecordView extends IView
    {
        void showRecords(@NonNull PayRecordResult recordResult);

        void showError(@NonNull String message);
    }

    interface IPayRecordPresenter extends IPresenter<PayRecordView>
    {
    }
}
