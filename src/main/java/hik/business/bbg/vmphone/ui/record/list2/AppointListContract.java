/*
 * Defines the two sides of the appointment-record list: the view asks for one page of records
 * through getRecordsByDay, and the presenter answers through the success or failure callback.
 */
package hik.business.bbg.vmphone.ui.record.list2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.RecordRequest;

import java.util.List;

public interface AppointListContract {

    interface IAppointListPresenter extends IPresenter<AppointListView> {

        void getRecordsByDay(@Nullable String accountName,
                             @NonNull RecordRequest request);
    }

    interface AppointListView extends IView {

        /**
         * hasMore tells the view whether another page can be requested.
         */
        void getRecordsByDaySuccess(@NonNull List<AppointItem> recordList, boolean hasMore);

        void getRecordsByDayFail(@NonNull String msg);
    }
}
