/*
 * The MVP contract for community selection: the view receives either the community list or an
 * error message, and the presenter interface adds nothing to IPresenter.
 */
package hik.business.bbg.cpaphone.roommanage.community;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.AreaNode;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * <p>
 * 小区契约
 */
public interface CommunityContract {

    interface ICommunityView extends IView {
        /**
         * 显示错误信息
         *
         * @param message 错误信息
         */
        void showError(@NonNull String message);

        /**
         * 显示小区列表
         *
         * @param communities 小区列表
         */
        void showCommunities(@NonNull List<AreaNode> communities);
    }


    /**
     * Declares no methods; loadCommunities is defined only on CommunityPresenter.
     */
    interface ICommunityPresenter extends IPresenter<ICommunityView> {
    }
}
