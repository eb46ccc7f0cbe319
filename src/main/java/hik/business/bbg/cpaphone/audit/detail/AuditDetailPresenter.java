/*
 * Submits one audit decision for the detail screen and reports the outcome back to it. submitAudit
 * packs the reason, status, person id and room code into an AuditRelation and shows a loading
 * state. It then sends the relation through AuditRepository on the schedulers from RxSchedulers.
 * Each callback records a report event, hides loading, and then calls onAuditSuccess or
 * onAuditError on the view.
 */
package hik.business.bbg.cpaphone.audit.detail;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.AuditRelation;
import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.AuditRepository;
import unnamed.ReportUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

public class AuditDetailPresenter extends MvpBasePresenter<AuditDetailContract.IAuditDetailView>
        implements AuditDetailContract.IAuditDetailPresenter {

    private final AuditRepository auditRepository = new AuditRepository();

    public AuditDetailPresenter(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void submitAudit(String checkResult, final int checkStatus, String id, String code) {
        AuditRelation relation = new AuditRelation();
        relation.setCheckResult(checkResult);
        relation.setCheckStatus(checkStatus);
        relation.setPersonId(id);
        relation.setRoomCode(code);

        // The same map goes with the report event for both outcomes, and it carries only the room
        // code.
        final Map params = new HashMap();
        params.put("key_room_id", code);

        getView().showLoading("提交中...");
        auditRepository.submit(relation)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean data) {
                        // 上报事件：通过为 7，驳回为 113
                        ReportUtils.report(checkStatus == 1 ? 7 : 113, true, params);

                        getView().hideLoading();
                        getView().onAuditSuccess();
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        // Any status other than 1, not only 2, is reported as code 113; failures
                        // use the same codes with false.
                        ReportUtils.report(checkStatus == 1 ? 7 : 113, false, params);
                        getView().hideLoading();
                        getView().onAuditError(e.getMessage());
                    }
                }));
    }
}
