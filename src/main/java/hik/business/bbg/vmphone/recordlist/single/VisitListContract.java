/*
 * Contract for how the visit list presenter reports back: date-based pages go to showRecords or
 * showLoadError and name searches go to showSearchRecords or showSearchError, with hasMore saying
 * whether another page exists.
 */
package hik.business.bbg.vmphone.recordlist.single;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.bean.AppointItem;

import java.util.List;

import unnamed.IPresenter;
import unnamed.IView;

/**
 * <p>
 * 描述：访客记录查询
 */
public interface VisitListContract {

  interface IVisitListPresenter extends IPresenter<VisitListView> {

  }

  interface VisitListView extends IView {

    void showRecords(@NonNull List<AppointItem> list, boolean hasMore);

    void showLoadError(@NonNull String errorMsg);

    void showSearchRecords(@NonNull List<AppointItem> appointItems, boolean hasMore);

    void showSearchError(@NonNull String errorMsg);
  }
}
