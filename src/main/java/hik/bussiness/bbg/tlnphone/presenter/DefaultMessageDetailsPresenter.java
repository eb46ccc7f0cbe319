package hik.bussiness.bbg.tlnphone.presenter;

import hik.bussiness.bbg.tlnphone.base.IBasePresenter;
import hik.bussiness.bbg.tlnphone.base.IBaseView;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;

/**
 * 默认消息详情和待办详情
 */
public interface DefaultMessageDetailsPresenter extends IBasePresenter<DefaultMessageDetailsPresenter.IDefaultMessageDetailsView> {

    void getDefaultMessageDetails(String messageId);

    void getDefaultTodoDetails(String messageId, String localeType, IGetDefaultTodoDetailsCallBack callBack);

    interface IDefaultMessageDetailsView extends IBaseView {
        void getDefaultMessageDetailsSuccess(DefaultMessageDetailsResponse data);

        void getDefaultMessageDetailsFailed(String errorMessage);
    }

    interface IGetDefaultTodoDetailsCallBack {
        void getDefaultTodoDetailsSuccess(DefaultTodoDetailsResponse response);

        void getDefaultTodoDetailsFailed(String msg);
    }
}
