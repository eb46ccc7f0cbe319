/*
 * Contract between SearchPresenter and the two search screens: a view receives a page of owners or
 * an error text, and the presenter interface adds nothing beyond IPresenter.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.OwnerItem;

import unnamed.ApiResponse;
import unnamed.IPresenter;
import unnamed.IView;

public interface SearchContract {

    interface SearchPeopleView extends IView {

        /**
         * 展示搜索到的结果列表
         */
        void showOwnerList(@NonNull ApiResponse<OwnerItem> response);

        /**
         * 展示错误信息
         */
        void showError(@NonNull String msg);
    }

    interface ISearchPeoplePresenter extends IPresenter<SearchPeopleView> {

    }
}
