/*
 * Defines the two callbacks the detail presenter uses to report a loaded CareDetailBean or an
 * error message to the view.
 */
package hik.business.bbg.pcphone.property;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.CareDetailBean;

import unnamed.IPresenter;
import unnamed.IView;

public interface CareDetailContract {

    /**
     * UI显示
     *
     */
    interface ICareDetailView extends IView {

        void showDetail(@NonNull CareDetailBean detail);

        void showError(@NonNull String errorInfo);
    }

    /**
     * 数据交互
     *
     */
    interface ICareDetailViewPresenter extends IPresenter<ICareDetailView> {

    }
}
