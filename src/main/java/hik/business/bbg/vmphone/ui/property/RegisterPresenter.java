/*
 * Checks and sends a visitor registration. It validates the request, requires the house and host
 * ids, converts the visit times to server format, then asks the AppointProtocol module for the
 * host's designated resources. It attaches those resources as the visitor permission set and
 * registers the visitor along with the face image. The request is modified in place, so the
 * success handler reads the converted times back from it. A loading indicator shows while the
 * chain runs, which ends in addAppointmentSuccess or addAppointmentFail.
 */
package hik.business.bbg.vmphone.ui.property;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointRequestV2;
import hik.business.bbg.vmphone.data.bean.AppointResponseV2;
import hik.business.bbg.vmphone.data.bean.VisitorInfoV2;
import hik.business.bbg.vmphone.entry.AppointProtocol;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionLogger;
import unnamed.ErrorHolder;
import unnamed.HiAccountUtils;
import unnamed.VisitorRepository;
import unnamed.VisitorUtils;

public class RegisterPresenter extends MvpBasePresenter<RegisterContract.RegisterView>
        implements RegisterContract.IRegisterPresenter {
    private final AppointProtocol appointProtocol;
    private final VisitorRepository visitorRepository;

    public RegisterPresenter(Context context) {
        super(context);
        // May be null when no module implements AppointProtocol; addAppointment then fails with a
        // message instead of calling it.
        appointProtocol = HiModuleManager.getInstance().getNewObjectWithInterface(AppointProtocol.class);
        visitorRepository = new VisitorRepository();
    }

    @Override
    public void addAppointment(@NonNull AppointRequestV2 appointRequest,
                               @Nullable String imagePath,
                               @Nullable String communityId,
                               @Nullable String personId) {
        // Validation parses times with the UI pattern, so it must run before the server-format
        // conversion below; its failure text is read from ErrorHolder.
        if (!VisitorUtils.validateAppointRequest(appointRequest, DatePattern.UI_FORMAT)) {
            getView().addAppointmentFail(ErrorHolder.getError().second);
            return;
        }
        if (appointProtocol == null) {
            getView().addAppointmentFail(context.getString(R.string.bbg_vmphone_get_node_fail));
            return;
        }
        // The checks run in this order, and only the first failing one reaches the view.
        if (TextUtils.isEmpty(communityId)) {
            getView().addAppointmentFail("房屋编号不能为空");
            return;
        }
        if (TextUtils.isEmpty(personId)) {
            getView().addAppointmentFail("被访人不能为空");
            return;
        }
        // Both times are overwritten on the request itself, so the response fields set later carry
        // server-format values.
        String visitStartTime = VisitorUtils.toServerTime(appointRequest.getVisitStartTime());
        String visitEndTime = VisitorUtils.toServerTime(appointRequest.getVisitEndTime());
        appointRequest.setVisitStartTime(visitStartTime);
        appointRequest.setVisitEndTime(visitEndTime);

        getView().showLoading(null);
        VisitorInfoV2 visitorInfo = appointRequest.getVisitorInfo();
        Map<String, String> map = new HashMap<>();
        // The house id is sent under the key nodeId, together with the host's personId.
        map.put("nodeId", communityId);
        map.put("personId", personId);
        appointProtocol.getDesignatedResources(map)
                .map(resources -> {
                    AppointRequestV2.VisitorPermissionSet visitorPermissionSet = new AppointRequestV2.VisitorPermissionSet();
                    // The default privilege group flag is sent as the string "1", alongside the
                    // resources returned for this house and host.
                    visitorPermissionSet.setDefaultPrivilegeGroupFlag(String.valueOf(1));
                    visitorPermissionSet.setDesignatedResources(resources);
                    appointRequest.setVisitorPermissionSet(visitorPermissionSet);
                    return appointRequest;
                })
                .flatMap(request -> visitorRepository.registerVisitor(request, imagePath, HiAccountUtils.getUserIndexCode()))
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<AppointResponseV2>() {
                    @Override
                    public void onCallSuccess(AppointResponseV2 appointResponse) {
                        getView().cancelLoading();
                        ActionLogger.logAction(4, true);
                        // The response gets the plate and the converted times from the request
                        // before the view passes it on to the passage screen.
                        appointResponse.setPlateNo(visitorInfo.getPlateNo());
                        appointResponse.setVisitStartTime(appointRequest.getVisitStartTime());
                        appointResponse.setVisitEndTime(appointRequest.getVisitEndTime());
                        getView().addAppointmentSuccess(appointResponse);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException exception) {
                        // Failures are logged with the same action code as success but with false,
                        // and the view shows the message derived from the exception.
                        ActionLogger.logAction(4, false);
                        getView().cancelLoading();
                        getView().addAppointmentFail(VisitorUtils.getErrorMessage(exception));
                    }
                }));

    }
}
