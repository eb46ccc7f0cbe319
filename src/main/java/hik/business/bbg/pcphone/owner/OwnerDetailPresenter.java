package hik.business.bbg.pcphone.owner;

import android.content.Context;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.CheckParam;
import hik.business.bbg.pcphone.bean.RemindDetailInfo;
import hik.business.bbg.publicbiz.mvp.RxPresenter;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.OwnerApi;
import unnamed.ResultCallback;
import unnamed.RoomListApi;
import unnamed.RxSchedulers;
import unnamed.StatisticsReporter;

/**
 * Each request reports its outcome to StatisticsReporter first, then forwards the result or the
 * error message to the view.
 */
public class OwnerDetailPresenter extends RxPresenter<OwnerDetailContract.IOwnerDetailView> implements OwnerDetailContract.IOwnerDetailViewPresenter {

    private final OwnerApi mOwnerApi = new OwnerApi();

    public OwnerDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Looks up the detail within the community returned by RoomListApi.getCommunityId(). The
     * result goes to showDetail and the failure message to showError.
     */
    public void loadDetail(String unusualPersonId) {
        mOwnerApi.getRemindDetail(RoomListApi.getCommunityId(), unusualPersonId)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<RemindDetailInfo>() {
                    @Override
                    public void onSuccess(RemindDetailInfo result) {
                        // Code 3 is reported for both outcomes; only the boolean differs.
                        StatisticsReporter.report(3, true);
                        OwnerDetailPresenter.this.getView().showDetail(result);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        StatisticsReporter.report(3, false);
                        OwnerDetailPresenter.this.getView().showError(e.getMessage());
                    }
                }));
    }

    /**
     * Builds the request from the remark text and the handler. On success the server's string
     * becomes the toast, and the activity reloads the detail.
     */
    public void submitHandle(String text, String handlePersonName, String unusualPersonId, String handlePersonId) {
        CheckParam checkParam = new CheckParam();
        checkParam.checkFeedBack = text;
        checkParam.handleNameValue = handlePersonName;
        checkParam.unusualPersonId = unusualPersonId;
        checkParam.handlePersonId = handlePersonId;
        mOwnerApi.submitCheck(checkParam)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(ApiObserverFactory.create(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Code 5 is reported for both outcomes of a submit.
                        StatisticsReporter.report(5, true);
                        OwnerDetailPresenter.this.getView().showSubmitSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        StatisticsReporter.report(5, false);
                        OwnerDetailPresenter.this.getView().showSubmitError(e.getMessage());
                    }
                }));
    }
}
