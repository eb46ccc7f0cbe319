/*
 * Defines the callbacks the search presenter uses to deliver a page of CareListBean results, which
 * may be null, or an error message to the search screen.
 */
package hik.business.bbg.pcphone.property;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.CareListBean;
import hik.business.bbg.pcphone.bean.PageBean;

import unnamed.IPresenter;
import unnamed.IView;

public interface CareSearchContract {

    /**
     * UI显示
     *
     */
    interface ISearchView extends IView {

        void showList(PageBean<CareListBean> pageBean);

        void showError(@NonNull String errorInfo);
    }

    /**
     * 数据交互
     *
     */
    interface ISearchPresenter extends IPresenter<ISearchView> {

    }
}
