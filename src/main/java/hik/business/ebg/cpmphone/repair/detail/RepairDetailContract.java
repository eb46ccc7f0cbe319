/*
 * Pairs the repair-detail screen's view callbacks with its presenter type for the MVP base
 * classes.
 */
package hik.business.ebg.cpmphone.repair.detail;

import androidx.annotation.NonNull;

import hik.business.ebg.cpmphone.bean.EvaluateParam;
import hik.business.ebg.cpmphone.bean.RepairDetail;

import unnamed.IPresenter;
import unnamed.IView;

public interface RepairDetailContract {
    interface RepairDetailView extends IView {

        void showRepairDetail(@NonNull RepairDetail detail);

        void showLoadError(@NonNull String error);

        void onEvaluateSuccess(@NonNull EvaluateParam param);

        void showEvaluateError(@NonNull String error);
    }

    /**
     * Adds nothing to IPresenter, so loadRepairDetail and submitEvaluate exist only on
     * RepairDetailPresenter.
     */
    interface IRepairDetailPresenter extends IPresenter<RepairDetailView> {

    }
}
