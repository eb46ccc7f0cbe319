/*
 * Builds and sends three alarm-detail requests and routes each outcome to the bound view. Every
 * public method clears the inherited params map, fills it with its own keys, then subscribes the
 * elsRequestBuilder request through ObservableHelper with the requestLifecycle transformer. The
 * anonymous ResultObserver turns a response with null data into a failure carrying a fixed message
 * and passes non-null data to the view's success method. remarkHandle also records its outcome
 * through AlarmHandleStatusManager, keyed by the remark text.
 */
package unnamed;

import com.chad.library.adapter.base.listener.SimpleClickListener;

import hik.bussiness.bbg.tlnphone.presenter.AlarmDetailsPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetAlarmDetailsView;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.hi.framework.manager.HiModuleManager;

public class AlarmDetailsPresenterImpl extends BasePresenter2<IGetAlarmDetailsView<EventLogDetailResponse>> implements AlarmDetailsPresenter {


    @Override
    public void getAlarmDetails(String userIndexCode, String startTime, String eventLogId) {
        // params is a shared field, so it is cleared first; otherwise keys left by an earlier
        // remark or image call, such as handleStatus or picUrl, would be sent with this request.
        params.clear();
        params.put("userIndexCode", userIndexCode);
        params.put("startTime", startTime);
        // lanId is the locale type read from the application context each time this method runs,
        // not a cached value.
        params.put("lanId", AppInfoUtils.getLocaleType(HiModuleManager.getInstance().getApplicationContext()));
        // The event log id goes into the path rather than the parameters; for id 7 the path is
        // api/v3/eventLogs/7.
        ObservableHelper.subscribeWithTransform(this.elsRequestBuilder.getEventDetail("api/v3/eventLogs/" + eventLogId, params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<EventLogDetailResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<EventLogDetailResponse> response) {
                if (response.getData() == null) {
                    AlarmDetailsPresenterImpl.this.view.getDataFailed("无数据返回");
                } else {
                    AlarmDetailsPresenterImpl.this.view.getDataSuccess(response.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                AlarmDetailsPresenterImpl.this.view.getDataFailed(msg);
            }
        });
    }

    @Override
    public void remarkHandle(String remark, String handleStatus, String startTime, String eventLogId) {
        params.clear();
        params.put("remark", remark);
        params.put("handleStatus", handleStatus);
        params.put("startTime", startTime);
        ObservableHelper.subscribeWithTransform(this.elsRequestBuilder.handleRemark("api/v3/eventLogs/" + eventLogId + "/handleMessage", params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<HandleRemarkResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<HandleRemarkResponse> response) {
                // The no-data path calls remarkHandleFailed and does not update the handle
                // status.
                if (response.getData() == null) {
                    AlarmDetailsPresenterImpl.this.view.remarkHandleFailed("无数据返回");
                    return;
                }
                AlarmDetailsPresenterImpl.this.view.remarkHandleSuccess(response.getData());
                // The view is told first, then status 1 is stored under this remark text.
                AlarmDetailsPresenterImpl.this.updateHandleStatus(remark, 1);
            }

            @Override
            public void onFailure(String msg) {
                AlarmDetailsPresenterImpl.this.view.remarkHandleFailed(msg);
                // On a transport failure the view shows the message and then status 0 is stored
                // under the remark text captured by this call.
                AlarmDetailsPresenterImpl.this.updateHandleStatus(remark, 0);
            }
        });
    }

    /**
     * status is 1 for a successful remark handle and 0 for a failed one.
     */
    private void updateHandleStatus(String remark,int status){
        AlarmHandleStatusManager.getInstance().update(remark, status);
    }

    @Override
    public void getImageGlideUrl(String userIndexCode, String picUrl, String serviceIndexCode) {
        params.clear();
        params.put("userIndexCode", userIndexCode);
        params.put("picUrl", picUrl);
        params.put("serviceIndexCode", serviceIndexCode);
        // SimpleClickListener.TAG is used only as the log tag; the picture address is logged
        // before the request is sent.
        TlnpushLogger.info(SimpleClickListener.TAG, "图片地址 : " + picUrl);
        ObservableHelper.subscribeWithTransform(this.elsRequestBuilder.getImageUrl("api/v2/resource/imageUrl", params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<String>>() {
            @Override
            public void onSuccess(HiNewSystem<String> response) {
                if (response.getData() == null) {
                    AlarmDetailsPresenterImpl.this.view.getImageGlideUrlFailed("无数据返回");
                    return;
                }
                // The resolved image URL arrives as a plain String in the response data and is
                // logged before the view receives it.
                TlnpushLogger.info(SimpleClickListener.TAG, "" + response.getData());
                AlarmDetailsPresenterImpl.this.view.getImageGlideUrlSuccess(response.getData());
            }

            @Override
            public void onFailure(String msg) {
                AlarmDetailsPresenterImpl.this.view.getImageGlideUrlFailed(msg);
                TlnpushLogger.info(SimpleClickListener.TAG, "" + msg);
            }
        });
    }
}
