/*
 * Visit-record tab with the same paging flow as the appointment tab: refresh resets to page 1 and
 * shows the spinner, while loadMore asks for the next page. Both build a one-day request from the
 * date label. Presenter replies replace the list while the spinner is on and append to it
 * otherwise.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import android.view.View;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.appointment.AppointmentActivity;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.bean.RecordRequest;

import java.util.List;
import java.util.Locale;

import unnamed.RoomListApi;
import unnamed.TimeZoneUtils;

public class VisitListFragment extends BaseListFragment<VisitListContract.VisitListView, VisitListPresenter> implements VisitListContract.VisitListView {

    @Override
    public void initViews(View view) {
        super.initViews(view);
        emptyView.setText("暂无来访记录");
    }

    @Override
    protected void refresh() {
        // The spinner is the signal showRecords uses to replace the list rather than append to it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        pageNo = 1;
        requestRecords();
    }

    @Override
    protected void loadMore() {
        requestRecords();
    }

    @Override
    public void showRecords(@NonNull List<AppointItem> records, boolean hasMore) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            adapter.setData(records);
        } else {
            adapter.addData(records);
        }
        recyclerView.loadMoreFinish(adapter.getItemCount() == 0, hasMore);
    }

    @Override
    public void showError(@NonNull String error) {
        showToast(error);
        // Steps back the page that requestRecords advanced. For example, a failed request for page
        // 3 leaves pageNo at 3 instead of 4, so the retry asks for page 3 again.
        pageNo = pageNo > 1 ? pageNo - 1 : pageNo;

        if (refreshLayout.isRefreshing()) {
            adapter.setData(null);
        }
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreFinish(adapter.getItemCount() == 0, false);
    }

    private void requestRecords() {
        String date = dateView.getText().toString().replaceAll("[/]", "-");
        String timeZone = TimeZoneUtils.getTimeZoneOffset();
        String startTime = String.format(Locale.CHINA, "%sT00:00:00%s", date, timeZone);
        String endTime = String.format(Locale.CHINA, "%sT23:59:59%s", date, timeZone);

        RecordRequest recordRequest = new RecordRequest();
        // Posts the current page and then advances it; showError steps it back on failure.
        recordRequest.setPageNo(pageNo++);
        recordRequest.setPageSize(pageSize);
        // The receptionist filter applies only when the tab was opened from the appointment
        // screen.
        if (fromPage == AppointmentActivity.class) {
            recordRequest.setReceptionistId(RoomListApi.getPersonId());
        }
        recordRequest.setVisitStartTimeBegin(startTime);
        recordRequest.setVisitStartTimeEnd(endTime);
        presenter.loadRecords(userId, recordRequest);
    }
}
