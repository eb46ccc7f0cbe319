/*
 * Declares the calls OwnerDetailPresenter makes back into OwnerDetailActivity: one pair for
 * loading the detail and one pair for submitting a handling note.
 */
package hik.business.bbg.pcphone.owner;

import androidx.annotation.NonNull;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.pcphone.data.bean.RemindDetailInfo;

public interface OwnerDetailContract {
    /**
     * Declares no methods of its own; the activity calls the request methods on the presenter
     * class itself.
     */
    interface IOwnerDetailViewPresenter extends IPresenter<IOwnerDetailView> {

    }

    interface IOwnerDetailView extends IView {
        /**
         * 显示详情
         */
        void showDetail(@NonNull RemindDetailInfo info);

        /**
         * 显示错误信息
         */
        void showError(@NonNull String msg);

        /**
         * 显示提交异常成功消息
         */
        void showSubmitSuccess(@NonNull String msg);

        /**
         * 显示提交异常错误信息
         */
        void showSubmitError(@NonNull String msg);
    }
}
