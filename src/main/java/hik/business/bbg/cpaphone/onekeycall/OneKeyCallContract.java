/*
 * Pairs the one-key-call view, which receives the phone list or a message to show, with its
 * presenter type, which adds nothing beyond IPresenter.
 */
package hik.business.bbg.cpaphone.onekeycall;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.PropertyPhone;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface OneKeyCallContract {

    interface IOneKeyCallView extends IView {

        void showPhones(List<PropertyPhone> phones);

        void showMessage(@NonNull String message);
    }

    interface IOneKeyCallPresenter extends IPresenter<IOneKeyCallView> {
    }
}
