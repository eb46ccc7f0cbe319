/*
 * Declares the calls the property-fee presenter makes on its screen: the bill list or a load
 * error, the created order, messages, and the visibility of the title-bar entry. The presenter
 * interface adds nothing to IPresenter.
 */
package hik.business.ebg.cpmphone.payment;

import androidx.annotation.NonNull;

import hik.business.ebg.cpmphone.bean.BillItem;
import hik.business.ebg.cpmphone.bean.OrderDto;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface PropertyFeeContract {
    interface PropertyFeeView extends IView {
        void showOrder(@NonNull OrderDto orderDto);

        void showLoadError(@NonNull String message);

        void showBills(@NonNull List<BillItem> items);

        void setTitleBarVisible(boolean visible);

        void showMessage(@NonNull String message);
    }

    interface IPropertyFeePresenter extends IPresenter<PropertyFeeView> {
    }
}
