/*
 * Declares the two callbacks OwnerRemindActivity receives: a page of reminds, which may be null,
 * or a load error message.
 */
package hik.business.bbg.pcphone.owner;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.RemindBean;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * 异常提醒界面
 **/
public interface OwnerRemindContract {
    interface IOwnerRemindViewPresenter extends IPresenter<IOwnerRemindView> {

    }

    interface IOwnerRemindView extends IView {

        void showReminds(PageBean<RemindBean> response);

        void showLoadError(@NonNull String msg);
    }
}
