/*
 * How the list presenter reports back to PropertyRemindActivity: a loaded page, which may be null,
 * or an error message.
 */
package hik.business.bbg.pcphone.property;

import androidx.annotation.NonNull;

import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.PropertyRemindListBean;

import unnamed.IPresenter;
import unnamed.IView;

public interface PropertyRemindContract {
    interface IPropertyRemindView extends IView {
        void onListLoaded(PageBean<PropertyRemindListBean> bean);

        void onListError(@NonNull String message);
    }

    interface IPropertyRemindViewPresenter extends IPresenter<IPropertyRemindView> {

    }
}
