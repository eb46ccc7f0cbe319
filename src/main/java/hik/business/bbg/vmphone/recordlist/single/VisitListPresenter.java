/*
 * Builds record queries for the visit list: loadRecords covers one calendar day of visit start
 * times and searchRecords filters by visitor name. Each sends a RecordRequest through
 * AppointRepository on the shared schedulers and sends success or failure to its own pair of view
 * callbacks. Both work out hasMore the same way from the total the server reports.
 */
package hik.business.bbg.vmphone.recordlist.single;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.presenter.MvpBasePresenter;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.RecordRequest;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ApiException;
import unnamed.ApiObserverFactory;
import unnamed.ApiResponse;
import unnamed.AppointRepository;
import unnamed.DateUtils;
import unnamed.ResultCallback;
import unnamed.RxSchedulers;
import unnamed.TimeZoneProvider;

public class VisitListPresenter
    extends MvpBasePresenter<VisitListContract.VisitListView>
    implements VisitListContract.IVisitListPresenter {

  private final AppointRepository apiService = new AppointRepository();

  public VisitListPresenter(Context context) {
    super(context);
  }

  public void loadRecords(@Nullable String accountId, @NonNull String date, int pageNo, int pageSize) {
    String zoneID = TimeZoneProvider.getZoneId();
    // Slashes in the displayed date become dashes so that the date fits the timestamp format built
    // below.
    date = date.replaceAll("[/]", "-");
    // The range covers the whole day, from 00:00:00 to 23:59:59, and both bounds end with the same
    // zone id.
    String startTime = String
        .format(Locale.CHINA, "%sT00:00:00%s", date, zoneID);
    String endTime = String
        .format(Locale.CHINA, "%sT23:59:59%s", date, zoneID);
    RecordRequest recordRequest = new RecordRequest();
    recordRequest.setPageNo(pageNo);
    recordRequest.setPageSize(pageSize);
    recordRequest.setVisitStartTimeBegin(startTime);
    recordRequest.setVisitStartTimeEnd(endTime);
    apiService.queryRecords(accountId, recordRequest)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(ApiObserverFactory.create(false,
            new ResultCallback<ApiResponse<AppointItem>>() {

              @Override
              public void onSuccess(ApiResponse<AppointItem> response) {
                List<AppointItem> list;
                // A null response or list is treated as an empty page, so the view always gets a
                // non-null list.
                if (response != null && response.getList() != null) {
                  list = response.getList();
                } else {
                  list = Collections.emptyList();
                }
                //页码小于等于0时按1计算
                int page = pageNo <= 0 ? 1 : pageNo;
                // More pages exist only when this page is non-empty and the total is larger than
                // the items covered so far. With a total of 45 and a page size of 20, page 2 gives
                // 45 > 40, so true, and page 3 gives 45 > 60, so false.
                boolean hasMore =
                    response != null && !list.isEmpty() && response.getTotal() > page * pageSize;
                getView().showRecords(list, hasMore);
              }

              @Override
              public void onError(@NonNull ApiException e) {
                getView().showLoadError(DateUtils.getErrorMessage(e));
              }
            }));
  }

  public void searchRecords(@Nullable String accountId, @NonNull String keyword, int pageNo, int pageSize) {
    // Keywords shorter than two characters are rejected with an error, and no request is sent.
    if (keyword.length() < 2) {
      getView().showSearchError("请至少输入2个字符");
      return;
    }
    RecordRequest recordRequest = new RecordRequest();
    recordRequest.setPageNo(pageNo);
    recordRequest.setPageSize(pageSize);
    // Only the visitor name is set as a filter, so the search is not limited to the selected date.
    recordRequest.setVisitorName(keyword);
    apiService.queryRecords(accountId, recordRequest)
        .compose(RxSchedulers.applySchedulers())
        .subscribe(ApiObserverFactory.create(false,
            new ResultCallback<ApiResponse<AppointItem>>() {

              @Override
              public void onSuccess(ApiResponse<AppointItem> response) {
                List<AppointItem> list;
                if (response != null && response.getList() != null) {
                  list = response.getList();
                } else {
                  list = Collections.emptyList();
                }
                //页码小于等于0时按1计算
                int page = pageNo <= 0 ? 1 : pageNo;
                // Same hasMore rule as in loadRecords.
                boolean hasMore =
                    response != null && !list.isEmpty() && response.getTotal() > page * pageSize;
                getView().showSearchRecords(list, hasMore);
              }

              @Override
              public void onError(@NonNull ApiException e) {
                getView().showSearchError(DateUtils.getErrorMessage(e));
              }
            }));
  }

}
