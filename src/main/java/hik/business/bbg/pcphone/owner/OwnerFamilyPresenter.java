/*
 * Fetches paged family lists and posts care changes through OwnerSource. Each result or error
 * message is forwarded to the view after it is reported to FunctionSwitchReporter, with code 1 for
 * list loads and 6 for care changes.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import io.reactivex.disposables.Disposable;

import unnamed.ApiObserver;
import unnamed.FunctionSwitchReporter;
import unnamed.OwnerSource;

public class OwnerFamilyPresenter extends RxPresenter<OwnerFamilyContract.IOwnerFamilyView> implements OwnerFamilyContract.IOwnerFamilyViewPresenter{

    /**
     * One OwnerSource per presenter, shared by both requests.
     */
    private final OwnerSource ownerApi = new OwnerSource();

    public OwnerFamilyPresenter(Context context) {
        super(context);
    }
    public void fetchFamilies(String userId, int pageIndex, int defaultPageSize) {
        // pageIndex is forwarded as given; the activity passes an item offset in it.
        ownerApi.getRelationList(userId, pageIndex, defaultPageSize)
                .compose(Transformers.ioToMain())
                .compose(autoCancel())
                .subscribe(new ApiObserver<PageBean<FamilyBean>>() {
                    @Override
                    public void onSuccess(@NonNull Disposable d, @Nullable PageBean<FamilyBean> data) {
                        // data is passed on even when null, and showFamilies handles the null
                        // case.
                        onFamiliesLoaded(d, data);
                    }

                    public void onFamiliesLoaded(@NonNull Disposable d, @Nullable PageBean<FamilyBean> data) {
                        FunctionSwitchReporter.reportSwitch(1, true);
                        OwnerFamilyPresenter.this.getView().showFamilies(data);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull BBGException e) {
                        FunctionSwitchReporter.reportSwitch(1, false);
                        OwnerFamilyPresenter.this.getView().showLoadError(e.getMessage());
                    }
                });
    }


    public void updateCareStatus(int careType, String personRelationId, String appUserId, int position) {
        // onCare takes the user id before the relation id, the reverse of this method's parameter
        // order.
        ownerApi.onCare(careType, appUserId, personRelationId)
                .compose(Transformers.ioToMain())
                .compose(autoCancel())
                .subscribe(new ApiObserver.NonNullObserver<String>() {
                    @Override
                    public void onPureSuccess(@NonNull Disposable d, @NonNull String data) {
                        onCareSaved(d, data);
                    }

                    @Override
                    public void onFail(@NonNull Disposable d, @NonNull BBGException e) {
                        // The care type is sent as a string parameter with both the success and
                        // the failure reports.
                        FunctionSwitchReporter.reportSwitchWithParam(6, false, String.valueOf(careType));
                        OwnerFamilyPresenter.this.getView().showCareError(e.getMessage());
                    }

                    protected void onCareSaved(@NonNull Disposable d, @NonNull String data) {
                        FunctionSwitchReporter.reportSwitchWithParam(6, true, String.valueOf(careType));
                        // careType and position are captured from this call, so the reply updates
                        // the row that was toggled even if other rows were toggled since.
                        OwnerFamilyPresenter.this.getView().onCareUpdated(data,careType,position);
                    }
                });
    }
}
