/*
 * Shows one day of appointment records as a paged list, built on the shared list fragment. A
 * pull-to-refresh or a date change calls onRefresh, which resets paging to page 1, and reaching
 * the list end calls onLoadMore. Both go through loadData, which builds a request for the whole
 * day and hands it to the presenter. When the result arrives, the refresh spinner decides its use:
 * while the spinner shows, the result replaces the adapter data, and otherwise it is appended.
 */
package hik.business.bbg.vmphone.ui.record.list2;

import android.view.View;

import androidx.annotation.NonNull;

import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.data.bean.RecordRequest;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;

import java.util.List;
import java.util.Locale;

import unnamed.HiAccountUtils;
import unnamed.TimeZoneUtil;

public class AppointListFragment extends BaseListFragment<AppointListContract.AppointListView,
        AppointListPresenter> implements AppointListContract.AppointListView {


    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // This must run after super.initView, because mTvEmpty is only looked up there.
        mTvEmpty.setText("暂无预约记录");
    }

    @Override
    protected void onRefresh() {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        pageNo = 1;
        loadData();
    }

    @Override
    protected void onLoadMore() {
        loadData();
    }

    @Override
    public void getRecordsByDaySuccess(@NonNull List<AppointItem> recordList,
                                       boolean hasMore) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            mAdapter.setData(recordList);
        } else {
            mAdapter.add(recordList);
        }
        mRecyclerVisitRecord.loadMoreFinish(mAdapter.getItemCount() == 0, hasMore);
    }

    @Override
    public void getRecordsByDayFail(@NonNull String msg) {
        showToast(msg);
        // loadData has already advanced pageNo, so a failed page is stepped back and the next
        // load-more asks for it again. Page 1 is the floor.
        pageNo = pageNo > 1 ? pageNo - 1 : pageNo;
        if (mRefreshLayout.isRefreshing()) {
            mAdapter.setData(null);
        }
        mRefreshLayout.setRefreshing(false);
        mRecyclerVisitRecord.loadMoreFinish(mAdapter.getItemCount() == 0, false);
    }

    private void loadData() {
        // Slashes in the shown date become hyphens; the day's first and last second plus the
        // device offset bound the visit start time.
        String date = mTvDate.getText().toString().replaceAll("[/]", "-");
        String timeZoneOffset = TimeZoneUtil.getTimeZoneOffset();
        String visitorStartTimeBegin = String.format(
                Locale.CHINA, "%sT00:00:00%s", date, timeZoneOffset);
        String visitorStartTimeEnd = String.format(
                Locale.CHINA, "%sT23:59:59%s", date, timeZoneOffset);

        RecordRequest request = new RecordRequest();
        // The current value is sent and pageNo then points at the following page, so a refresh
        // sends page 1 and leaves 2.
        request.setPageNo(pageNo++);
        request.setPageSize(pageSize);

        if (mFromPage == AppointmentActivity.class) {
            request.setReceptionistId(HiAccountUtils.getPersonId());
        }
        request.setVisitStartTimeBegin(visitorStartTimeBegin);
        request.setVisitStartTimeEnd(visitorStartTimeEnd);
        presenter.getRecordsByDay(mUserId, request);
    }

}
