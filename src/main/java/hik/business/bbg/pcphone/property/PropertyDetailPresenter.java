/*
 * Fetches one flagged person's record and submits a check result through PropertyModel, turning
 * each outcome into a call on the attached detail view. Before calling the view, each request
 * reports a code and a success flag to StatsReporter, so loads and submits are counted apart. The
 * returned subscriptions are not stored, which is why both methods suppress the CheckResult lint.
 */
package hik.business.bbg.pcphone.property;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.pcphone.bean.CheckParam;
import hik.business.bbg.pcphone.bean.PropertyRemindDetailBean;

import io.reactivex.disposables.Disposable;

import unnamed.ApiException;
import unnamed.PropertyModel;
import unnamed.ResultObserver;
import unnamed.RxSchedulers;
import unnamed.StatsReporter;

public class PropertyDetailPresenter extends MvpBasePresenter<PropertyDetailContract.IPropertyDetailView> implements PropertyDetailContract.IPropertyDetailViewPresenter {

    private PropertyModel model;

    public PropertyDetailPresenter(Context context) {
        super(context);
        model = new PropertyModel();
    }

    @SuppressLint("CheckResult")
    public void loadDetail(String unusualId) {
        model.getRemindDetail(unusualId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver.PureSuccessObserver() {
                    @Override
                    public void onPureSuccess(@NonNull Disposable disposable, @NonNull Object eventType) {
                        onDetailReceived(disposable, (PropertyRemindDetailBean) eventType);
                    }

                    @Override
                    public void onFail(@NonNull Disposable disposable, @NonNull ApiException error) {
                        // Code 10 with false records a failed load. The error's message becomes
                        // the toast text on the view.
                        StatsReporter.report(10, false);
                        getView().onDetailError(error.getMessage());
                    }

                    protected void onDetailReceived(@NonNull Disposable disposable, @NonNull PropertyRemindDetailBean bean) {
                        StatsReporter.report(10, true);
                        getView().onDetailLoaded(bean);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void submitCheck(String feedback, String name, String unusualId, String personId) {
        CheckParam param = new CheckParam();
        param.checkFeedBack = feedback;
        param.handleNameValue = name;
        param.unusualPersonId = unusualId;
        param.handlePersonId = personId;
        model.submitCheck(param)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver.PureSuccessObserver() {
                    @Override
                    public void onPureSuccess(@NonNull Disposable disposable, @NonNull Object eventType) {
                        onCheckReceived(disposable, (String) eventType);
                    }

                    @Override
                    public void onFail(@NonNull Disposable disposable, @NonNull ApiException error) {
                        // Same reporting pattern as loadDetail, under code 11.
                        StatsReporter.report(11, false);
                        getView().onHandleError(error.getMessage());
                    }

                    protected void onCheckReceived(@NonNull Disposable disposable, @NonNull String msg) {
                        StatsReporter.report(11, true);
                        getView().onHandleSuccess(msg);
                    }
                });
    }
}
