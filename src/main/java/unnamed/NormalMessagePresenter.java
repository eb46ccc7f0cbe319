package unnamed;

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.presenter.NormalMessageListPresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

public class NormalMessagePresenter extends BasePresenter2<IGetListView<NormalMsgListResponse>>
        implements NormalMessageListPresenter {

    @Override
    public void getNormalMessageList(String comId, String pageNo, String pageSize, String userId, String localeType) {
        // params is shared across requests, so it is cleared first. Otherwise keys from an earlier
        // request, such as messageId, would be sent again.
        params.clear();
        params.put("localeType", localeType);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.getNormalMessageList("api/v1/message/getMessagePage", params),
                requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem<NormalMsgListResponse>>() {
                    @Override
                    public void onSuccess(HiNewSystem<NormalMsgListResponse> listResponse) {
                        // Only the data payload goes to the view; the response wrapper is dropped.
                        view.getListSuccess(listResponse.getData());
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        view.getListFailed(errMsg);
                    }
                });
    }

    @Override
    public void updataAllMessageReadFlag(String userId, UpdateAllMessageReadCallBack callBack) {
        params.clear();
        params.put("userId", userId);
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.markAllMessagesRead("api/v1/message/updateAllMessageReadFlag", params),
                requestLifecycle.getTransformer(), new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        // This callback receives the whole response wrapper, unlike the list
                        // request, which passes only its data.
                        callBack.updateAllSuccess(listResponse);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.updateAllFailed(errMsg);
                    }
                });
    }

    @Override
    public void updateMessageReadFlag(final NormalMsgListResponse.ListBean listBean, final int position, String userId, final UpdateMessageReadCallBack callBack) {
        params.clear();
        // The message id is taken from the list item. On success the item and its position are
        // handed back unchanged, so the caller knows which row was marked read.
        params.put("messageId", listBean.getMsgId());
        params.put("userId", userId);
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.updateMessageReadFlag("api/v1/message/updateMessageReadFlag", params),
                requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        callBack.updateSuccess(listResponse, listBean, position);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.updateFailed(errMsg);
                    }
                });
    }

    @Override
    public void deleteMessage(String msgId, DeleteMessageCallBack callBack) {
        // The message id and the current user's index code are passed as separate arguments, so
        // this request leaves params untouched.
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.deleteMessage("api/v2/message/delete", msgId,
                        UserInfo.getInstance().getUserIndexCode()), requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        // false marks a single deletion. clearMessage reports true through the
                        // same callback, and that flag is how a caller tells the two apart.
                        callBack.deleteMessageSuccess(false);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.deleteMessageFailed(errMsg);
                    }
                });
    }

    @Override
    public void clearMessage(DeleteMessageCallBack callBack) {
        // Clears all messages of the current user, who is identified only by the user index code
        // from UserInfo.
        ObservableHelper.subscribeWithTransform(
                tlncRequestBuilder.clearMessages("api/v2/message/clearance",
                        UserInfo.getInstance().getUserIndexCode()), requestLifecycle.getTransformer(),
                new ResultObserver<HiNewSystem>() {
                    @Override
                    public void onSuccess(HiNewSystem listResponse) {
                        callBack.deleteMessageSuccess(true);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        callBack.deleteMessageFailed(errMsg);
                    }
                });
    }

}
