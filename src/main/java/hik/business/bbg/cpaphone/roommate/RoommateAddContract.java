/*
 * View/presenter contract for adding a resident: the view receives validation messages, the
 * confirmation request, and the final save outcome. The presenter interface adds no methods of its
 * own.
 */
package hik.business.bbg.cpaphone.roommate;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.bean.RoomRequest;

import unnamed.IPresenter;
import unnamed.IView;

public interface RoommateAddContract
{
    interface IRoommateAddView extends IView
    {
        void confirmAdd(@NonNull RoomRequest request);

        void showMessage(@NonNull String message);

        void onAddSuccess();

        void showAddError(@NonNull String error);
    }

    interface IRoommateAddPresenter extends IPresenter<IRoommateAddView>
    {
    }
}
