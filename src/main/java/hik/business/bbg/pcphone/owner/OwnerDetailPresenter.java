/*
 * Runs the two network calls behind the detail page: fetching one flagged person's detail and
 * posting a handling note for it. Both go through OwnerSource, and each outcome maps to one view
 * method that also clears the activity's wait indicator.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.data.bean.CheckParam;
import hik.business.bbg.pcphone.data.bean.RemindDetailInfo;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvp.RxPresenter;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.FunctionSwitchReporter;
import unnamed.HiAccountUtils;
import unnamed.OwnerSource;

/**
 * Each request reports its outcome to FunctionSwitchReporter first, then forwards the result or the
 * error message to the view.
 */
public class OwnerDetailPresenter extends RxPresenter<OwnerDetailContract.IOwnerDetailView> implements OwnerDetailContract.IOwnerDetailViewPresenter {

    /**
     * One OwnerSource per presenter, shared by both requests.
     */
    private final OwnerSource mOwnerApi = new OwnerSource();

    public OwnerDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Looks up the detail for the signed-in person. The result goes to showDetail and the failure
     * message to showError.
     */
    public void loadDetail(String unusualPersonId) {
        // The first argument is the signed-in account's person id, and the second is the flagged
        // person's id passed in by the activity.
        mOwnerApi.getRemindDetail(HiAccountUtils.getPersonId(), unusualPersonId)
                .compose(Transformers.ioToMain())
                .compose(autoCancel())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<RemindDetailInfo>() {
                    @Override
                    public void onCallSuccess(RemindDetailInfo result) {
                        // The outcome is reported before the view call, with code 3 for detail
                        // loads and 5 for submits below.
                        FunctionSwitchReporter.reportSwitch(3, true);
                        OwnerDetailPresenter.this.getView().showDetail(result);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException e) {
                        FunctionSwitchReporter.reportSwitch(3, false);
                        OwnerDetailPresenter.this.getView().showError(e.getMessage());
                    }
                }));
    }

    /**
     * Builds the request from the dialog text, the handler's name and id, and the flagged person's
     * id. On success the server's message string goes to showSubmitSuccess, which also triggers a
     * reload of the detail.
     */
    public void submitHandle(String text, String handlePersonName, String unusualPersonId, String handlePersonId) {
        CheckParam checkParam = new CheckParam();
        checkParam.checkFeedBack = text;
        checkParam.handleNameValue = handlePersonName;
        checkParam.unusualPersonId = unusualPersonId;
        checkParam.handlePersonId = handlePersonId;
        mOwnerApi.checkRemind(checkParam)
                .compose(Transformers.ioToMain())
                .compose(autoCancel())
                .subscribe(Observers.nullCheckDataObserver(new DataCallback<String>() {
                    @Override
                    public void onCallSuccess(String result) {
                        FunctionSwitchReporter.reportSwitch(5, true);
                        OwnerDetailPresenter.this.getView().showSubmitSuccess(result);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException e) {
                        // A failed submit leaves the dialog open in the activity.
                        FunctionSwitchReporter.reportSwitch(5, false);
                        OwnerDetailPresenter.this.getView().showSubmitError(e.getMessage());
                    }
                }));
    }
}
