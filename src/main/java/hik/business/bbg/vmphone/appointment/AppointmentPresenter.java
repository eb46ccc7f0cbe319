/*
 * Validates the appointment request, normalises its times, fetches permission ids and submits the
 * request with the optional face image, then reports the outcome to the view. The chain runs
 * queryPermissionIds, attaches the returned ids as a permission set, and submits through the
 * repository. Loading is shown before the chain starts and hidden in both outcomes. The same
 * request object is mutated along the way, and onSuccess copies its plate, times and visitor name
 * onto the response.
 */
package hik.business.bbg.vmphone.appointment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointRequestV2;
import hik.business.bbg.vmphone.bean.AppointResponseV2;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.SingleSource;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.AppointRepository;
import unnamed.AppointService;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.ReportHelper;
import unnamed.ResultCallback;
import unnamed.ResultHolder;
import unnamed.RxSchedulers;

/**
 * 访客预约
 */
public class AppointmentPresenter extends MvpBasePresenter<AppointmentContract.AppointmentView>
        implements AppointmentContract.IAppointmentPresenter {
    /**
     * Obtained from the module manager and may be null, which submitAppointment checks before any
     * request is made.
     */
    private final AppointService appointService;   // 预约接口
    private final AppointRepository requestRepository; // 预约网络请求类

    /**
     * 构造方法
     */
    public AppointmentPresenter(Context context) {
        super(context);
        appointService = HiModuleManager.getInstance().getNewObjectWithInterface(AppointService.class);
        requestRepository = new AppointRepository();
    }

    /**
     * 提交预约信息
     *
     * @param request  预约请求体
     * @param faceFile 人脸图片路径
     */
    public void submitAppointment(@NonNull final AppointRequestV2 request, @Nullable String faceFile) {
        if (!DateUtils.isTimeValid(request, DateFormats.DATE_TIME)) {
            // On failure, the message shown is the second element of ResultHolder's last result,
            // so this read has to follow the check directly.
            getView().showError((String) ResultHolder.getLastResult().second);
            return;
        }

        // A missing service stops the submission with a string resource message, before loading is
        // shown.
        if (appointService == null) {
            getView().showError(this.context.getString(R.string.bbg_vmphone_get_node_fail));
            return;
        }

        // Times are reformatted in place, so both the request that is sent and the values later
        // copied into the response use the formatted times.
        String timeStart = DateUtils.formatTime(request.getVisitStartTime());
        String timeEnd = DateUtils.formatTime(request.getVisitEndTime());
        request.setVisitStartTime(timeStart);
        request.setVisitEndTime(timeEnd);

        final String filePath = faceFile;
        getView().showLoading(null);

        // An empty map is passed as the query, and the returned list becomes the permission ids of
        // the request.
        appointService
                .queryPermissionIds(new HashMap<>())
                .map(list -> buildRequestWithPermissions(request, list))
                .flatMap(newRequest -> requestAppointment(filePath, newRequest))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ApiObserverFactory.create(true, new ResultCallback<AppointResponseV2>() {
                    @Override
                    public void onSuccess(AppointResponseV2 result) {
                        getView().hideLoading();
                        ReportHelper.report(1, true);
                        // The response is completed from the request, so the detail screen can
                        // show plate, times and visitor name.
                        result.setPlateNo(request.getVisitorInfo().getPlateNo());
                        result.setVisitStartTime(request.getVisitStartTime());
                        result.setVisitEndTime(request.getVisitEndTime());
                        result.setVisitorName(request.getVisitorInfo().getVisitorName());
                        getView().showAppointResult(result);
                    }

                    @Override
                    public void onError(@NonNull ApiException exception) {
                        // Reports the same event code 1 as success but with false; the message
                        // shown comes from DateUtils.getErrorMessage.
                        ReportHelper.report(1, false);
                        getView().hideLoading();
                        getView().showError(DateUtils.getErrorMessage(exception));
                    }
                }));


    }

    /**
     * Mutates and returns the same request, with the permission type set to the string "1".
     */
    private static AppointRequestV2 buildRequestWithPermissions(AppointRequestV2 request, List ids) throws Exception {
        AppointRequestV2.VisitorPermissionSet permissionSet = new AppointRequestV2.VisitorPermissionSet();
        permissionSet.setPermissionType(String.valueOf(1));
        permissionSet.setPermissionIds(ids);
        request.setPermissionSet(permissionSet);
        return request;
    }

    private SingleSource requestAppointment(String imagePath, AppointRequestV2 request) throws Exception {
        // Passes null as the third argument; the image path may also be null.
        return requestRepository.submit(request, imagePath, null);
    }
}
