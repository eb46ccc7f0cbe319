package hik.bussiness.bbg.tlnphone.presenter;

import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.view.IGetListView;
import hik.common.bbg.tlnphone_net.domain.HiNewSystem;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;

/**
 * 普通消息列表: 已读, 删除, 清空
 */
public interface NormalMessageListPresenter extends IBasePresenter<IGetListView<NormalMsgListResponse>> {

    void getNormalMessageList(String comId, String pageNo, String pageSize, String userId, String localeType);

    void updataAllMessageReadFlag(String userId, UpdateAllMessageReadCallBack callBack);

    void updateMessageReadFlag(NormalMsgListResponse.ListBean listBean, int position, String userId, UpdateMessageReadCallBack callBack);

    void deleteMessage(String msgId, DeleteMessageCallBack callBack);

    void clearMessage(DeleteMessageCallBack callBack);

    interface DeleteMessageCallBack {
        void deleteMessageSuccess(boolean isAll);

        void deleteMessageFailed(String message);
    }

    interface UpdateAllMessageReadCallBack {
        void updateAllSuccess(HiNewSystem response);

        void updateAllFailed(String message);
    }

    interface UpdateMessageReadCallBack {
        void updateSuccess(HiNewSystem response, NormalMsgListResponse.ListBean bean, int position);

        void updateFailed(String message);
    }
}
