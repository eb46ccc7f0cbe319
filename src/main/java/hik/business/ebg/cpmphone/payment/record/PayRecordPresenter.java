/*
 * Loads a room's payment records through PayRepository and hands the view either a non-null result
 * or an error message.
 */
package hik.business.ebg.cpmphone.payment.record;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.ebg.cpmphone.R;

import java.util.Collections;

import unnamed.ApiException;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.PayRepository;
import unnamed.PayRecordResult;

public class PayRecordPresenter extends RxPresenter<PayRecordContract.PayRecordView>
        implements PayRecordContract.IPayRecordPresenter
{
    private final PayRepository repository;

    public PayRecordPresenter(Context context)
    {
        super(context);
        repository = new PayRepository();
    }

    public void loadRecords(@Nullable String roomCode)
    {
        // A null room code fails at once with a message from a string resource, and no request is
        // made.
        if (roomCode == null) {
            getView().showError(context.getString(R.string.ebg_cpmphone_room_code_null));
            return;
        }

        repository.getPayRecords(roomCode)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<PayRecordResult>() {
                    @Override
                    public void onSuccess(PayRecordResult result)
                    {
                        // A null body is replaced by a result with empty record and order lists,
                        // so showRecords never receives null on success.
                        if (result == null) {
                            result = new PayRecordResult();
                            result.setRecordList(Collections.emptyList());
                            result.setOrderList(Collections.emptyList());
                        }
                        getView().showRecords(result);
                    }

                    @Override
                    public void onError(@NonNull ApiException e)
                    {
                        // The exception message goes straight to the view, which clears the list
                        // and shows it as a toast.
                        getView().showError(e.getMessage());
                    }
                }));
    }
}
