/*
 * Defines the calls between the visit list screen and its presenter. The presenter loads records
 * for one day or searches them by keyword, each with a page number and size, and the view receives
 * either a page of AppointItem with a has-next flag or an error message.
 */
package hik.business.bbg.vmphone.ui.record.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.vmphone.data.bean.AppointItem;

import java.util.List;

public interface VisitListContract {

    interface IVisitListPresenter extends IPresenter<VisitListView> {
        void getRecordsByDay(@Nullable String userId, @NonNull String day, int pageNo, int pageSize);

        void searchRecords(@Nullable String userId, @NonNull String keyword, int pageNo, int pageSize);
    }

    interface VisitListView extends IView {
        void getRecordsByDaySuccess(@NonNull List<AppointItem> list, boolean hasNext);

        void getRecordsByDayFail(@NonNull String errorMsg);


        void searchRecordsSuccess(@NonNull List<AppointItem> list, boolean hasNext);

        void searchRecordsFail(@NonNull String errorMsg);
    }
}
