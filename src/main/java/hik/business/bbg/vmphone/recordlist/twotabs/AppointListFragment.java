/*
 * Appointment-record tab that fetches one calendar day of records, page by page, for the date
 * shown in the inherited date label. refresh and loadMore both go through requestRecords, which
 * posts the current page number and then advances it. showAppointments and showError are the
 * presenter's two replies.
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

public class AppointListFragment extends BaseListFragment<AppointListContract.AppointListView, AppointListPresenter> implements AppointListContract.AppointListView {

    @Override
    public void initViews(View view) {
        super.initViews(view);
        emptyView.setText("暂无预约记录");
    }

    @Override
    protected void refresh() {
        // Turns the spinner on when refresh is started in code (first load or a new date), so
        // showAppointments sees it and replaces the list instead of appending.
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
    public void showAppointments(@NonNull List<AppointItem> appointments, boolean hasMore) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            adapter.setData(appointments);
        } else {
            adapter.addData(appointments);
        }
        recyclerView.loadMoreFinish(adapter.getItemCount() == 0, hasMore);
    }

    @Override
    public void showError(@NonNull String error) {
        showToast(error);
        // Undoes the advance made in requestRecords so a retry asks for the same page again; a
        // page number of 1 stays 1.
        pageNo = pageNo > 1 ? pageNo - 1 : pageNo;

        if (refreshLayout.isRefreshing()) {
            // A failed first page clears the list, while a failed later page keeps the rows
            // already loaded.
            adapter.setData(null);
        }
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreFinish(adapter.getItemCount() == 0, false);
    }

    private void requestRecords() {
        // Slashes become dashes, and the day is bounded from 00:00:00 to 23:59:59 with the device
        // offset appended to both times.
        String date = dateView.getText().toString().replaceAll("[/]", "-");
        String timeZone = TimeZoneUtils.getTimeZoneOffset();
        String startTime = String.format(Locale.CHINA, "%sT00:00:00%s", date, timeZone);
        String endTime = String.format(Locale.CHINA, "%sT23:59:59%s", date, timeZone);

        RecordRequest recordRequest = new RecordRequest();
        recordRequest.setPageNo(pageNo++);
        recordRequest.setPageSize(pageSize);
        // The list is narrowed to the current receptionist only when the tab was opened from the
        // appointment screen.
        if (fromPage == AppointmentActivity.class) {
            recordRequest.setReceptionistId(RoomListApi.getPersonId());
        }
        recordRequest.setVisitStartTimeBegin(startTime);
        recordRequest.setVisitStartTimeEnd(endTime);
        presenter.loadRecords(userId, recordRequest);
    }
}
