package unnamed;

import hik.bussiness.bbg.tlnphone.presenter.GetMessageNotReadAndTodoListPresenter;
import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;

public class NotReadAndTodoListPresenterImpl extends BasePresenter2 implements GetMessageNotReadAndTodoListPresenter {
    @Override
    public void getNotReadAndTodoList(String localeType, String userId, final NotReadAndTodoListCallBack callBack) {
        this.params.put("userId", userId);
        ObservableHelper.subscribeWithTransform(this.tlncRequestBuilder.getNotReadAndTodoCount("api/v1/message/getMessageNotReadAndTodoListCount", this.params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<NotReadAndTodoListCountResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<NotReadAndTodoListCountResponse> response) {
                if (response.getData() == null) {
                    callBack.failed("无数据返回");
                } else {
                    callBack.success(response.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                callBack.failed(msg);
            }
        });
    }

    @Override
    public void getConfig(final GetConfigCallBack callBack) {
        // getConfig is given no params map, so this call neither reads nor changes the shared
        // params field.
        ObservableHelper.subscribeWithTransform(this.tlncRequestBuilder.getConfig("api/v2/config"), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<ConfigResponse>>() {
                @Override
                public void onSuccess(HiNewSystem<ConfigResponse> response) {
                    callBack.success(response.getData());
                }

                @Override
                public void onFailure(String msg) {
                    callBack.failed(msg);
                }
            });
    }
}
