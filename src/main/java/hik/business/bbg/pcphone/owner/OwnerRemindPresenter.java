/*
 * Loads one page of reminders for a house and passes the outcome to the attached view. loadReminds
 * rejects an empty houseId straight away with an error message and never calls the repository in
 * that case. Otherwise the repository call is moved through RxSchedulers.ioToMain, so the view
 * callbacks run on the main thread. The observer then either records a success and hands the page
 * to showReminds, or records a failure and passes the exception message to showLoadError. The
 * Disposable is not kept anywhere.
 */
package hik.business.bbg.pcphone.owner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.RemindBean;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.ApiResultObserver;
import unnamed.OwnerRepository;
import unnamed.ResultTracker;
import unnamed.RxSchedulers;

/**
 * 异常提醒列表页
 */
public class OwnerRemindPresenter extends MvpBasePresenter<OwnerRemindContract.IOwnerRemindView> implements OwnerRemindContract.IOwnerRemindViewPresenter {
    private OwnerRepository remindRepository = new OwnerRepository();

    public OwnerRemindPresenter(Context context) {
        super(context);
    }

    /**
     * The subscription's return value is not used, so the lint check for ignored results is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    public void loadReminds(String houseId, int pageIndex, int pageSize) {
        // A null or empty houseId ends the call here with a fixed message, and no request is made.
        if (TextUtils.isEmpty(houseId)) {
            getView().showLoadError("获取人员信息失败");
            return;
        }
        remindRepository.getReminds(houseId, pageIndex, pageSize).compose(RxSchedulers.ioToMain())
                .subscribe(new ApiResultObserver<PageBean<RemindBean>>() {
                    @Override
                    public void onSuccess(@NonNull Disposable d, @Nullable PageBean<RemindBean> result) {
                        // Success and failure both record under the same key, 4, and differ only
                        // by the boolean.
                        ResultTracker.record(4, true);
                        // result is nullable, so showReminds must accept a null page.
                        OwnerRemindPresenter.this.getView().showReminds(result);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull ApiException e) {
                        ResultTracker.record(4, false);
                        OwnerRemindPresenter.this.getView().showLoadError(e.getMessage());
                    }
                });
    }
}
