/*
 * Checks a HomeRelation built by the room-add screen, then saves it through CommunityRepository
 * and reports the outcome back to the view. The checks run in a fixed order: room code, then
 * applicant id, then either the tenant date range or an unset type, and the first failure is shown
 * as an error and ends the call. A successful or failed save reports event 3 with the relation
 * type name, hides the loading state, and then calls onSubmitSuccess or showError.
 */
package hik.business.bbg.cpaphone.roommanage.addhouse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.HomeRelation;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.AuditTextUtils;
import unnamed.CommunityRepository;
import unnamed.ReportUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

/**
 * 新增房屋业务类
 */
public class RoomAddPresenter extends RxPresenter<RoomAddContract.IRoomAddView>
        implements RoomAddContract.IRoomAddPresenter {

    private final CommunityRepository repository = new CommunityRepository();

    public RoomAddPresenter(Context context) {
        super(context);
    }

    public void saveRelation(@NonNull HomeRelation relation) {
        // The activity fills the room code from regionId and the applicant from RoomListApi, so
        // either one can still be empty here.
        if (TextUtils.isEmpty(relation.getRoomCode())) {
            getView().showError("房间信息不能为空");
            return;
        }
        if (TextUtils.isEmpty(relation.getPersonId())) {
            getView().showError("申请人不能为空");
            return;
        }
        int type = relation.getRelatedType();
        // 租客需要校验租住时间
        if (type == 1) {
            // A bad rental range makes validateDateRange throw, and the exception's message is
            // shown as the error text.
            try {
                AuditTextUtils.validateDateRange(relation.getCheckInTime(),
                        relation.getExpireTime(), true);
            } catch (Exception e) {
                getView().showError(e.getMessage());
                return;
            }
        } else if (type == -1) {
            getView().showError(context.getString(R.string.bbg_cpaphone_related_type_unknown));
            return;
        }
        // Loading is shown only after all checks pass, so early returns never need to hide it.
        getView().showLoading(null);
        // 数据上报
        final Map<String, Object> params = new HashMap<>();
        // The same map goes with both the success report and the failure report, so both are
        // tagged with the relation type.
        params.put("key_related_type", AuditTextUtils.getRelatedTypeName(type));
        repository.saveRelation(relation)
                .compose(RxSchedulers.transformer())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        ReportUtils.report(3, true, params);
                        getView().hideLoading();
                        getView().onSubmitSuccess();
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        // The ApiException message is passed to the view as it is.
                        ReportUtils.report(3, false, params);
                        getView().hideLoading();
                        getView().showError(e.getMessage());
                    }
                }));
    }
}
