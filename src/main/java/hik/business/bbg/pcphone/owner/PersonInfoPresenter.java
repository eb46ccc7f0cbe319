/*
 * Fetches one person's detail and hands it to the view. The repository stream switches to the main
 * thread, then bindToLifecycle ties the subscription to the presenter's lifecycle. A
 * ResultCallback wrapped by ApiObserverFactory routes the outcome to showDetail or showError.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.PersonDetailInfo;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.OwnerRepository;
import unnamed.ResultCallback;
import unnamed.ResultTracker;
import unnamed.RxSchedulers;

/**
 * 人员信息
 */
public class PersonInfoPresenter extends RxPresenter<PersonInfoContract.IPersonInfoView> implements PersonInfoContract.IPersonInfoViewPresenter {
    private final OwnerRepository detailRepository = new OwnerRepository();

    public PersonInfoPresenter(Context context) {
        super(context);
    }

    public void loadDetail(String personId) {
        // personId is passed to the repository without an empty check.
        detailRepository.getPersonDetail(personId).compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle()).subscribe(ApiObserverFactory.create(new ResultCallback<PersonDetailInfo>() {
            @Override
            public void onSuccess(PersonDetailInfo result) {
                // Outcomes are recorded under key 2, with true for success and false for failure.
                ResultTracker.record(2, true);
                PersonInfoPresenter.this.getView().showDetail(result);
            }

            @Override
            public void onError(@NonNull ApiException e) {
                ResultTracker.record(2, false);
                // showError is declared @NonNull, so it relies on the exception carrying a
                // message.
                PersonInfoPresenter.this.getView().showError(e.getMessage());
            }
        }));
    }
}
