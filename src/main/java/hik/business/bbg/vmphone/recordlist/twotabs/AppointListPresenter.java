/*
 * Loads one page of appointment records from the repository and hands the result to the attached
 * view. A successful reply becomes a list plus a has-more flag. A failure becomes a message for
 * showError.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.RecordRequest;

import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.AppointRepository;
import unnamed.DateUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;

/**
 * 预约记录 Presenter
 */
public class AppointListPresenter extends MvpBasePresenter<AppointListContract.AppointListView> implements AppointListContract.IAppointListPresenter {

    private final AppointRepository repository = new AppointRepository();

    public AppointListPresenter(Context context) {
        super(context);
    }

    public void loadRecords(@Nullable String userId, @NonNull RecordRequest request) {
        repository.getAppointRecords(userId, request)
                .compose(RxSchedulers.ioToMain())
                .subscribe(ApiObserverFactory.create(false, new ResultCallback<ApiResponse<AppointItem>>() {

                    @Override
                    public void onSuccess(ApiResponse<AppointItem> data) {
                        List<AppointItem> appoints = data == null ? Collections.emptyList() : data.getList();
                        // A page number of zero or less is treated as 1 for the has-more check.
                        int pageNo = request.getPageNo() > 0 ? request.getPageNo() : 1;
                        // More pages exist while the total exceeds the rows covered so far. With a
                        // total of 45 and a page size of 20, page 2 gives 45 > 40 (more) and page
                        // 3 gives 45 > 60 (done). A null reply always means no more.
                        boolean hasMore = data != null && data.getTotal() > (pageNo * request.getPageSize());
                        getView().showAppointments(appoints, hasMore);
                    }

                    @Override
                    public void onError(@NonNull ApiException e) {
                        getView().showError(DateUtils.getErrorMessage(e));
                    }
                }));
    }
}
