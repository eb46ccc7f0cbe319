/*
 * Validates an appointment request and then sends it in two remote steps. It first fetches the
 * visitor permissions for the community node and person, attaches them to the request, and then
 * submits the request with the optional face image. Validation failures return early through
 * showError without any network call. showLoading is called once the checks pass, and each outcome
 * of the Rx chain hides it and reports a success or failure event.
 */
package hik.business.bbg.vmphone.register;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointRequestV2;
import hik.business.bbg.vmphone.bean.AppointResponseV2;
import hik.business.bbg.vmphone.bean.VisitorInfoV2;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.SingleSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.AppointRepository;
import unnamed.AppointService;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.ReportHelper;
import unnamed.ResultCallback;
import unnamed.ResultHolder;
import unnamed.RoomListApi;
import unnamed.RxSchedulers;

/**
 * RegisterPresenter
 */
public class RegisterPresenter extends MvpBasePresenter<RegisterContract.RegisterView>
        implements RegisterContract.IRegisterPresenter {
    /**
     * Resolved through the module manager and possibly null; submitAppointment checks this before
     * any request.
     */
    private final AppointService appointService = HiModuleManager.getInstance().getNewObjectWithInterface(AppointService.class);
    private final AppointRepository appointRepository = new AppointRepository();

    public RegisterPresenter(Context context) {
        super(context);
    }

    public void submitAppointment(@NonNull AppointRequestV2 appointInfo,
                                  @Nullable String imagePath,
                                  @Nullable String communityIndexCode,
                                  @Nullable String personId) {
        // The time check runs first; on failure the message comes from the last error recorded by
        // ResultHolder, not from a return value.
        if (!DateUtils.checkAppointTime(appointInfo, DateFormats.DATE_TIME_FORMAT)) {
            getView().showError(ResultHolder.getLastError().second);
            return;
        }

        if (null == appointService) {
            getView().showError(context.getString(R.string.bbg_vmphone_get_node_fail));
            return;
        }

        if (TextUtils.isEmpty(communityIndexCode)) {
            getView().showError("房屋编号不能为空");
            return;
        }

        if (TextUtils.isEmpty(personId)) {
            getView().showError("被访人不能为空");
            return;
        }

        String beginTime = appointInfo.getVisitStartTime();
        String endTime = appointInfo.getVisitEndTime();

        // The request's times are overwritten in place with server-format strings, so the caller's
        // object is changed, and the success handler later copies these converted values into the
        // result.
        appointInfo.setVisitStartTime(DateUtils.toServerTime(beginTime));
        appointInfo.setVisitEndTime(DateUtils.toServerTime(endTime));
        getView().showLoading(null);

        // Captured before the async chain so that the plate can be copied into the response on
        // success.
        VisitorInfoV2 visitorInfo = appointInfo.getVisitorInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("nodeId", communityIndexCode);
        params.put("personId", personId);
        // Permissions are fetched first, then attached to the request, and only then is the
        // appointment submitted; results are delivered on the main thread.
        appointService.getVisitorPermissions(params)
                .map(permissionList -> buildRequest(appointInfo, permissionList))
                .flatMap(request -> appointRequest(imagePath, request))
                .compose(RxSchedulers.ioToMain())
                .subscribe(ApiObserverFactory.forSingle(new ResultCallback<AppointResponseV2>() {
                    @Override
                    public void onSuccess(AppointResponseV2 result) {
                        getView().hideLoading();
                        ReportHelper.report(4, true);
                        // The response is filled with the plate and converted times from the
                        // request before it is handed to the view.
                        result.setPlateNo(visitorInfo.getPlateNo());
                        result.setVisitStartTime(appointInfo.getVisitStartTime());
                        result.setVisitEndTime(appointInfo.getVisitEndTime());
                        getView().onAppointSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ApiException exception) {
                        ReportHelper.report(4, false);
                        getView().hideLoading();
                        getView().showError(DateUtils.getErrorMessage(exception));
                    }
                }));
    }

    /**
     * Mutates and returns the same request, wrapping the fetched permission list in a set whose
     * type is the string "1".
     */
    private static AppointRequestV2 buildRequest(AppointRequestV2 appointInfo, List permissionList) throws Exception {
        AppointRequestV2.VisitorPermissionSet permissionSet = new AppointRequestV2.VisitorPermissionSet();
        permissionSet.setPermissionType(String.valueOf(1));
        permissionSet.setPermissionList(permissionList);
        appointInfo.setVisitorPermissionSet(permissionSet);
        return appointInfo;
    }

    /**
     * Submits through the repository together with the image path, which may be null, and the
     * service address from RoomListApi.
     */
    private SingleSource<AppointResponseV2> appointRequest(String imagePath, AppointRequestV2 appoint) throws Exception {
        return appointRepository.submitAppointment(appoint, imagePath, RoomListApi.getServiceAddress());
    }
}
