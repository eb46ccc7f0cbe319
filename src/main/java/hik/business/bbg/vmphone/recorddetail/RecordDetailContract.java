/*
 * Contract between the record-detail screen and its presenter: the view receives a looked-up
 * record, an error message, or visitor picture data that may be null or empty.
 */
package hik.business.bbg.vmphone.recorddetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.vmphone.bean.AppointItem;

import unnamed.IPresenter;
import unnamed.IView;

public interface RecordDetailContract {

  interface IRecordDetailPresenter extends IPresenter<RecordDetailView> {

  }

  interface RecordDetailView extends IView {

    void showAppointItem(@NonNull AppointItem item);

    void showError(@NonNull String errorMsg);

    void showVisitorImage(@Nullable String url);
  }
}
