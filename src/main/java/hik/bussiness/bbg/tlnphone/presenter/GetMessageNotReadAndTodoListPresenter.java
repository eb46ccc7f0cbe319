package hik.bussiness.bbg.tlnphone.presenter;

import hik.common.bbg.tlnphone_net.domain.ConfigResponse;
import hik.common.bbg.tlnphone_net.domain.NotReadAndTodoListCountResponse;

/**
 * 未读消息数, 待办数和删除配置
 */
public interface GetMessageNotReadAndTodoListPresenter {

    void getNotReadAndTodoList(String localeType, String userId, NotReadAndTodoListCallBack callBack);

    void getConfig(GetConfigCallBack callBack);

    interface NotReadAndTodoListCallBack {
        void success(NotReadAndTodoListCountResponse response);

        void failed(String errorMsg);
    }

    interface GetConfigCallBack {
        void success(ConfigResponse response);

        void failed(String errorMsg);
    }
}
