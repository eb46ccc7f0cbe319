/*
 * Loads the room's audit items from AuditRepository, applies the schedulers from RxSchedulers, and
 * passes the outcome to the attached view. Each outcome is first reported under code 15, with true
 * for success and false for failure. On success, a null response or null list becomes an empty
 * list, so showAudits always gets a non-null list. On failure, the error code decides whether the
 * view treats the error as a permission denial, and the message is passed along.
 */
package hik.business.bbg.cpaphone.audit;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.AuditItem;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiResponse;
import unnamed.ResultCallback;
import unnamed.ApiObserverFactory;
import unnamed.RxSchedulers;
import unnamed.AuditRepository;
import unnamed.ReportUtils;

public class AuditPresenter extends MvpBasePresenter<AuditContract.IAuditView> implements AuditContract.IAuditPresenter {

    private final AuditRepository repository = new AuditRepository();

    public AuditPresenter(Context context) {
        super(context);
    }

    public void loadAudits() {
        repository.getAuditItems()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<ApiResponse<AuditItem>>() {
                    @Override
                    public void onSuccess(ApiResponse<AuditItem> result) {
                        ReportUtils.report(15, true);
                        // A null response or a null inner list becomes an empty list, so the view
                        // shows its empty state instead of failing.
                        List<AuditItem> data = (result == null || result.getList() == null) ? Collections.emptyList() : result.getList();
                        getView().showAudits(data);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        ReportUtils.report(15, false);
                        // this error code means the user has no permission for the room
                        boolean isPermissionDenied = 420606466 == e.getCode();
                        getView().showLoadError(isPermissionDenied, e.getMessage());
                    }
                }));
    }
}
