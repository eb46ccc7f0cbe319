/*
 * Fetches one page of alarm messages from a caller-supplied URL and hands the result to the bound
 * list view. The time range, paging values, user code and current locale type are put into the
 * inherited params map. The response data goes to getListSuccess without a null check, so a null
 * payload reaches the view as null, while transport errors go to getListFailed.
 */
package unnamed;

import hik.bussiness.bbg.tlnphone.presenter.AlarmMessageListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.hi.framework.manager.HiModuleManager;

public class AlarmMessageListPresenterImpl extends BasePresenter2<IGetListView<EventDetailResponse>> implements AlarmMessageListPresenter {
    @Override
    public void getAlarmMessageList(String url, String startTime, String endTime, String pageSize, String pageNo, String userIndexCode) {
        this.params.put("startTime", startTime);
        this.params.put("endTime", endTime);
        this.params.put("pageSize", pageSize);
        this.params.put("pageNo", pageNo);
        this.params.put("userIndexCode", userIndexCode);
        this.params.put("lanId", AppInfoUtils.getLocaleType(HiModuleManager.getInstance().getApplicationContext()));
        // url is used exactly as given, so the caller chooses the endpoint path; paging values are
        // strings, for example pageNo "1" with pageSize "20".
        ObservableHelper.subscribeWithTransform(this.elsRequestBuilder.getEventList(url, this.params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<EventDetailResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<EventDetailResponse> response) {
                AlarmMessageListPresenterImpl.this.view.getListSuccess(response.getData());
            }

            @Override
            public void onFailure(String msg) {
                AlarmMessageListPresenterImpl.this.view.getListFailed(msg);
            }
        });
    }

}
