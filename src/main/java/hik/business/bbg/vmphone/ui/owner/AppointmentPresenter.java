/*
 * Validates an appointment request and converts its times to server format. It then fetches
 * designated resources through the AppointProtocol module, attaches them as the visitor permission
 * set, and registers the visitor through VisitorRepository. Results reach the view through the
 * contract callbacks, with loading shown around the network work and each outcome recorded by
 * ActionLogger.
 */
package hik.business.bbg.vmphone.ui.owner;

import android.content.Context;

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
import hik.business.bbg.vmphone.entry.AppointProtocol;
import hik.business.bbg.vmphone.log.ActionType;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.HashMap;

import unnamed.ActionLogger;
import unnamed.ErrorHolder;
import unnamed.VisitorRepository;
import unnamed.VisitorUtils;

public class AppointmentPresenter extends MvpBasePresenter<AppointmentContract.AppointmentView>
        implements AppointmentContract.IAppointmentPresenter {

    /**
     * Looked up from the module manager when the presenter is built. It may be null when no module
     * provides it, which addAppointmentV2 checks before use.
     */
    private final AppointProtocol appointProtocol = HiModuleManager.getInstance().getNewObjectWithInterface(AppointProtocol.class);

    private final VisitorRepository visitorRepository = new VisitorRepository();

    public AppointmentPresenter(Context context) {
        super(context);
    }

    @Override
    public void addAppointmentV2(@NonNull final AppointRequestV2 request, @Nullable final String imagePath) {
        // Validation runs on UI-format times, so it must come before the conversion below; on
        // failure, the message is read from ErrorHolder.
        if (!VisitorUtils.validateAppointRequest(request, DatePattern.UI_FORMAT)) {
            getView().addAppointmentV2Fail(ErrorHolder.getError().second);
            return;
        }

        if (appointProtocol == null) {
            getView().addAppointmentV2Fail(context.getString(R.string.bbg_vmphone_get_node_fail));
            return;
        }

        // Mutates the caller's request in place; these server-format times are also what
        // onCallSuccess copies into the response.
        String visitStartTime = VisitorUtils.toServerTime(request.getVisitStartTime());
        String visitEndTime = VisitorUtils.toServerTime(request.getVisitEndTime());
        request.setVisitStartTime(visitStartTime);
        request.setVisitEndTime(visitEndTime);

        getView().showLoading(null);
        // Called with an empty params map. The returned resources become the permission set with
        // default privilege group flag "1" before registration.
        appointProtocol.getDesignatedResources(new HashMap<>()).map(designatedResources -> {
            AppointRequestV2.VisitorPermissionSet visitorPermissionSet = new AppointRequestV2.VisitorPermissionSet();
            visitorPermissionSet.setDefaultPrivilegeGroupFlag(String.valueOf(1));
            visitorPermissionSet.setDesignatedResources(designatedResources);
            request.setVisitorPermissionSet(visitorPermissionSet);
            return request;
        }).flatMap(appointRequest -> visitorRepository.registerVisitor(appointRequest, imagePath, null))
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.dataObserver(true, new DataCallback<AppointResponseV2>() {
                    @Override
                    public void onCallSuccess(AppointResponseV2 appointResponse) {
                        // Fills plate, times and visitor name from the request into the response
                        // before handing it to the view, so the view receives them along with the
                        // registration result.
                        getView().cancelLoading();
                        ActionLogger.logAction(ActionType.LOG_ACTION_CREATE_APPOINT, true);
                        appointResponse.setPlateNo(request.getVisitorInfo().getPlateNo());
                        appointResponse.setVisitStartTime(request.getVisitStartTime());
                        appointResponse.setVisitEndTime(request.getVisitEndTime());
                        appointResponse.setVisitorName(request.getVisitorInfo().getVisitorName());
                        getView().addAppointmentV2Success(appointResponse);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException e) {
                        // A failure is logged as an unsuccessful create, and the exception is
                        // turned into a display message by VisitorUtils.
                        ActionLogger.logAction(ActionType.LOG_ACTION_CREATE_APPOINT, false);
                        getView().cancelLoading();
                        getView().addAppointmentV2Fail(VisitorUtils.getErrorMessage(e));
                    }
                }));
    }
}
