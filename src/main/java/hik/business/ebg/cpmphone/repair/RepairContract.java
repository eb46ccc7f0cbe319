/*
 * Declares the view callbacks RepairPresenter drives: types to render, a message or error to show,
 * and the submitted request with its picture paths; IRepairPresenter adds nothing to IPresenter.
 */
package hik.business.ebg.cpmphone.repair;

import androidx.annotation.NonNull;

import hik.business.ebg.cpmphone.bean.RepairParam;
import hik.business.ebg.cpmphone.bean.RepairType;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

public interface RepairContract {
    interface RepairView extends IView {

        void showRepairTypes(@NonNull List<RepairType> list);

        void showMessage(@NonNull String message);

        void onRepairSubmitted(@NonNull RepairParam repairParam, @NonNull List<String> pictures);

        void showError(@NonNull String message);

    }

    interface IRepairPresenter extends IPresenter<RepairView> {
    }
}
