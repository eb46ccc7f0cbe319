/*
 * Turns list requests into RecordRequest queries on VisitorRepository and reports each outcome
 * back to the view. getRecordsByDay bounds a single day with start and end times carrying the
 * offset from TimeZoneUtil. searchRecords filters by visitor name instead, and rejects short
 * keywords without sending a request. Both use the same scheduler pipeline, treat a missing page
 * or list as empty, and derive hasNext from the total count and the requested page.
 */
package hik.business.bbg.vmphone.ui.record.list;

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
import java.util.Locale;

import unnamed.PageResult;
import unnamed.TimeZoneUtil;
import unnamed.VisitorRepository;
import unnamed.VisitorUtils;

public class VisitListPresenter extends MvpBasePresenter<VisitListContract.VisitListView>
    implements VisitListContract.IVisitListPresenter {

    private final VisitorRepository apiSource = new VisitorRepository();

    public VisitListPresenter(Context context) {
        super(context);
    }

    @Override public void getRecordsByDay(@Nullable String userId, @NonNull String day, int pageNo, int pageSize) {
        String timeZoneOffset = TimeZoneUtil.getTimeZoneOffset();
        final String POINT = "-";
        // Each slash in the day becomes a dash, and the day is wrapped as a time from 00:00:00 to
        // 23:59:59 followed by the offset, so the query covers the whole day.
        String trim = day.replaceAll("[/]", POINT);
        String startTimeStr = String.format(Locale.CHINA, "%sT00:00:00%s", trim, timeZoneOffset);
        String endTimeStr = String.format(Locale.CHINA, "%sT23:59:59%s", trim, timeZoneOffset);

        RecordRequest request = new RecordRequest();
        request.setPageNo(pageNo); //页码
        request.setPageSize(pageSize);//条数
        request.setVisitStartTimeBegin(startTimeStr);//开始时间
        request.setVisitStartTimeEnd(endTimeStr);//结束时间

        DataCallback callback = new DataCallback() {
            @Override public void onCallSuccess(Object data) {
                handleRecords((PageResult<AppointItem>) data);
            }

            private void handleRecords(PageResult<AppointItem> pageResult) {
                List<AppointItem> resultList = pageResult != null && pageResult.getList() != null
                    ? pageResult.getList() : Collections.emptyList();

                // pageNo is the page that was requested; values below 1 count as page 1, so the
                // product below is never zero or negative.
                int page = pageNo;
                if (page <= 0) {
                    page = 1;
                }
                // More pages remain only when this page had items and the total exceeds the items
                // in all pages up to this one. With pageSize 20 and a total of 45, page 2 gives 45
                // > 40, which is true; page 3 gives 45 > 60, which is false.
                boolean hasNext = pageResult != null && !resultList.isEmpty() && pageResult.getTotal() > page * pageSize;

                getView().getRecordsByDaySuccess(resultList, hasNext);
            }

            @Override public void onCallFail(@NonNull BBGException e) {
                getView().getRecordsByDayFail(VisitorUtils.getErrorMessage(e));
            }
        };

        apiSource.queryVisitRecords(userId, request).compose(Transformers.singleSchedulers())
            .subscribe(Observers.<PageResult<AppointItem>>dataObserver(false, callback));
    }

    @Override public void searchRecords(@Nullable String userId, @NonNull String keyword, int pageNo, int pageSize) {
        // A keyword shorter than two characters is reported as a failure at once and no request is
        // sent; the view then clears the results and shows the message.
        if (keyword.length() < 2) {
            getView().searchRecordsFail("请至少输入2个字符");
            return;
        }

        RecordRequest request = new RecordRequest();
        request.setPageNo(pageNo); //页码
        request.setPageSize(pageSize);//条数
        // Search sets only the visitor name and no time bounds, unlike the by-day query.
        request.setVisitorName(keyword);

        DataCallback callback = new DataCallback() {
            @Override public void onCallSuccess(Object data) {
                handleSearchPage((PageResult<AppointItem>) data);
            }

            private void handleSearchPage(PageResult<AppointItem> pageResult) {

                List<AppointItem> resultList = pageResult != null && pageResult.getList() != null
                    ? pageResult.getList() : Collections.emptyList();

                int page = pageNo;
                if (page <= 0) {
                    page = 1;
                }

                // Uses the same hasNext rule as the by-day list.
                boolean hasNext = pageResult != null && !resultList.isEmpty() && pageResult.getTotal() > page * pageSize;

                getView().searchRecordsSuccess(resultList, hasNext);
            }

            @Override public void onCallFail(@NonNull BBGException e) {
                getView().searchRecordsFail(VisitorUtils.getErrorMessage(e));
            }
        };

        apiSource.queryVisitRecords(userId, request).compose(Transformers.singleSchedulers())
            .subscribe(Observers.<PageResult<AppointItem>>dataObserver(false, callback));
    }
}
