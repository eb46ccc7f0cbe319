/*
 * Fetches one page of visit records from the repository and reports it to the list view. The
 * request runs through the shared single-schedulers transformer and a data observer. On success,
 * the callback turns the page result into a list plus a has-more flag. On failure, it turns the
 * error into a message for the view.
 */
package hik.business.bbg.vmphone.ui.record.list2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.util.rxjava.DataCallback;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.RecordRequest;

import java.util.Collections;
import java.util.List;

import unnamed.PageResult;
import unnamed.VisitorRepository;
import unnamed.VisitorUtils;

public class VisitListPresenter extends MvpBasePresenter<VisitListContract.VisitListView>
        implements VisitListContract.IRecordListPresenter {

    private final VisitorRepository apiSource;

    public VisitListPresenter(Context context) {
        super(context);
        apiSource = new VisitorRepository();
    }

    @Override
    public void getRecordsByDay(@Nullable String accountName,
                                @NonNull final RecordRequest request) {
        apiSource.queryVisitRecords(accountName, request)
                .compose(Transformers.singleSchedulers())
                .subscribe(Observers.dataObserver(false, new DataCallback<PageResult<AppointItem>>() {
                    @Override
                    public void onCallSuccess(PageResult<AppointItem> result) {
                        handleRecords(result);
                    }

                    public void handleRecords(final PageResult<AppointItem> result) {
                        // A null result and a null list inside it both become an empty list, so
                        // the view always gets a non-null list.
                        List<AppointItem> recordList = (result != null && result.getList() != null)
                                ? result.getList() : Collections.<AppointItem>emptyList();
                        // A page number of 0 or below counts as page 1.
                        int pageIndex = request.getPageNo() > 0 ? request.getPageNo() : 1;
                        // An empty page ends paging whatever the total says. Otherwise the total
                        // must exceed the records covered: with total 45 and size 20, page 2 gives
                        // 45 > 40, true, and page 3 gives 45 > 60, false.
                        boolean hasMore = (result != null) && (!recordList.isEmpty())
                                && (result.getTotal() > pageIndex * request.getPageSize());
                        getView().getRecordsByDaySuccess(recordList, hasMore);
                    }

                    @Override
                    public void onCallFail(@NonNull BBGException error) {
                        getView().getRecordsByDayFail(VisitorUtils.getErrorMessage(error));
                    }
                }));
    }
}
