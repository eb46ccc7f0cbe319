/*
 * Defines the MVP pair for the repair list: the presenter interface adds nothing to IPresenter,
 * and the view receives either grouped ListItem rows or an error message.
 */
package hik.business.ebg.cpmphone.repair.record;

import androidx.annotation.NonNull;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;
import unnamed.ListItem;

public interface RepairListContract {

    interface IRepairListPresenter extends IPresenter<RepairListView> {
    }

    interface RepairListView extends IView {
        /**
         * 显示报修记录
         *
         * @param items 报修记录
         */
        void showRecords(List<ListItem> items);

        /**
         * 显示错误
         *
         * @param message 错误信息
         */
        void showError(@NonNull String message);

    }
}
