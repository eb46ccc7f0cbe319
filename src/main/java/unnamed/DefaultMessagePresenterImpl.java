package unnamed;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;

public class DefaultMessagePresenterImpl extends BasePresenter2<DefaultMessageDetailsPresenter.IDefaultMessageDetailsView> implements DefaultMessageDetailsPresenter{
    @Override
    public void getDefaultMessageDetails(String messageId) {
        params.clear();
        params.put("messageId", messageId);
        // userId is read from the UserInfo singleton each time this method runs, so it is the
        // value stored there when the request is built.
        params.put("userId", UserInfo.getInstance().getUserIndexCode());
        ObservableHelper.subscribeWithTransform(this.tlncRequestBuilder.getDefaultMessageDetails("api/v2/message/detail", this.params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<DefaultMessageDetailsResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<DefaultMessageDetailsResponse> response) {
                DefaultMessagePresenterImpl.this.view.getDefaultMessageDetailsSuccess(response.getData());
            }

            @Override
            public void onFailure(String msg) {
                DefaultMessagePresenterImpl.this.view.getDefaultMessageDetailsFailed(msg);
            }
        });
    }

    @Override
    public void getDefaultTodoDetails(String messageId, String localeType, final IGetDefaultTodoDetailsCallBack callBack) {
        params.clear();
        // localeType comes from the caller here, whereas the alarm presenters read the locale from
        // the application context themselves.
        params.put("localeType", localeType);
        params.put("messageId", messageId);
        params.put("userId", UserInfo.getInstance().getUserIndexCode());
        ObservableHelper.subscribeWithTransform(this.tlncRequestBuilder.getDefaultTodoDetails("api/v2/todo/detail", this.params), this.requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<DefaultTodoDetailsResponse>>() {
            @Override
            public void onSuccess(HiNewSystem<DefaultTodoDetailsResponse> response) {
                callBack.getDefaultTodoDetailsSuccess(response.getData());
            }

            @Override
            public void onFailure(String msg) {
                callBack.getDefaultTodoDetailsFailed(msg);
            }
        });
    }
}
