/*
 * Shows one day's visit records in a paged list and lets the user switch to a keyword search
 * panel. The activity asks VisitListPresenter for records for the date shown in mTvDate and gets
 * each page back through the VisitListView callbacks. The refresh listener, load-more and the
 * failure handler all share pageNo. Search runs through SearchUI, which hosts a
 * VisitResultFragment; searches started there arrive at onStartSearch, and searchRecordsSuccess or
 * searchRecordsFail feed the results back. Tapping an item in either list opens
 * RecordDetailActivity with that AppointItem.
 */
package hik.business.bbg.vmphone.ui.record.list;

import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.searchui.SearchResult;
import hik.business.bbg.searchui.SearchUI;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.property.RegisterActivity;
import hik.business.bbg.vmphone.ui.record.VisitItemAdapter;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.common.ebg.custom.widget.loading.RecyclerLoadMoreView;
import hik.common.bbg.picktime.TimePickDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.HiAccountUtils;
import unnamed.VisitorUtils;

public class VisitListActivity extends MvpBaseActivity<VisitListContract.VisitListView, VisitListPresenter>
    implements HistoryFragment.HistoryCallback, ResultFragment.ResultCallback, VisitListContract.VisitListView {
    /**
     * Key of an extra whose value is compared by identity with AppointmentActivity.class to set
     * fromAppointment.
     */
    public static final String EXTRA_FROM_PAGE = "extra_from_page";
    protected TextView mTvDate;
    protected SwipeRecyclerView mRecyclerVisitRecord;
    protected SwipeRefreshLayout mRefreshLayout;
    private VisitItemAdapter mAdapter;
    private String userId;
    private ViewAnimator mViewAnimator;
    private TimePickDialog mTimePickDialog;
    private ClearEditText etSearch;
    private SearchUI searchUI;
    /**
     * Next page to request: each request passes the current value and then advances it, so after
     * the first-page load it is 2.
     */
    protected int pageNo = 1;
    protected final int pageSize = 20;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_vmphone_activity_visit_list);

        TitleBar.fromActivity(this).setCenterTitle("来访记录").setLeftIconClickListener(view -> onBackPressed())
            .setRightIconRes(R.mipmap.bbg_vmphone_ic_search_nor).setRightIconClickListener(view -> {
            // Child 1 of the animator holds the search bar; child 0 is the list, restored on
            // cancel or when the history panel exits.
            mViewAnimator.setDisplayedChild(1);
            KeyboardUtil.showSoftInput(etSearch);
        });

        mViewAnimator = findViewById(R.id.view_animator);
        etSearch = findViewById(R.id.et_search);

        // Class objects are compared by identity, so this is true only when the sender put
        // AppointmentActivity.class itself; any other value or a missing extra gives false. The
        // flag goes to both the list adapter and the search result fragment.
        boolean fromAppointment = getIntent().getSerializableExtra(EXTRA_FROM_PAGE) == AppointmentActivity.class;

        ResultFragment.ResultFragmentSpec spec = new ResultFragment.ResultFragmentSpec(VisitResultFragment.class,
            () -> VisitResultFragment.getInstance(fromAppointment));
        searchUI = SearchUI.show(this, R.id.search_container, "visit_record", spec);
        searchUI.setEditText(etSearch);
        searchUI.setOnHistoryExitListener(() -> mViewAnimator.setDisplayedChild(0));

        findViewById(R.id.btn_search_cancel).setOnClickListener(v -> {
            mViewAnimator.setDisplayedChild(0);
            KeyboardUtil.hideSoftInput(etSearch);
            searchUI.hideAll();
        });

        mTvDate = findViewById(R.id.tv_date);

        mRefreshLayout = findViewById(R.id.fresh_layout);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);

        mRecyclerVisitRecord = findViewById(R.id.recycler_visit_record);
        mRecyclerVisitRecord.setHasFixedSize(true);
        DefaultItemDecoration divider = new DefaultItemDecoration(Color.TRANSPARENT, 0, 0);
        mRecyclerVisitRecord.addItemDecoration(divider);
        mRecyclerVisitRecord.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerVisitRecord.setOnItemClickListener((view, adapterPosition) -> {
            // The row is cast to AppointItem and sent under the same extra key that the search
            // result path uses.
            AppointItem item = (AppointItem) mAdapter.getItem(adapterPosition);
            Navigator.of(this, RecordDetailActivity.class)
                .withExtra("extra_visit_item", item)
                .start();
        });
        RecyclerLoadMoreView loadMoreView = new RecyclerLoadMoreView(this);
        mRecyclerVisitRecord.addFooterView(loadMoreView);
        mRecyclerVisitRecord.setLoadMoreView(loadMoreView);
        mRecyclerVisitRecord.setAutoLoadMore(true);
        // Load-more reads the date label when it fires, so it follows the day last confirmed in
        // the picker, and it advances pageNo after passing it.
        mRecyclerVisitRecord.setLoadMoreListener(
            () -> presenter.getRecordsByDay(userId, mTvDate.getText().toString(), pageNo++, pageSize));

        // The list starts on today, formatted with the same pattern that changeDate and
        // VisitorUtils use to read it back.
        mTvDate.setText(DatePattern.UI_FORMAT_BAR.format(new Date()));
        mTvDate.setOnClickListener(v -> changeDate());

        mAdapter = new VisitItemAdapter(this, fromAppointment);
        mAdapter.setNotifyOnChange(true);
        mAdapter.setEmptyView(findViewById(R.id.tv_empty));
        mRecyclerVisitRecord.setAdapter(mAdapter);

        ComponentName callingActivity = getCallingActivity();
        // getCallingActivity is non-null only when this screen was started for a result. Only a
        // RegisterActivity caller sets userId; otherwise it stays null for every request.
        if (callingActivity != null && TextUtils.equals(callingActivity.getClassName(), RegisterActivity.class.getName())) {
            userId = HiAccountUtils.getAccountName();
        }
        // Loads the first page directly; the listener turns the spinner on itself, which makes the
        // success callback replace the list rather than append to it.
        onRefreshListener.onRefresh();
    }

    @Override public void onBackPressed() {
        // SearchUI gets the first chance to handle back; the screen closes only if SearchUI
        // declines.
        if (!searchUI.onBackPressed(false)) {
            super.onBackPressed();
        }
    }

    /**
     * As a field initializer this already exists when onCreate runs, even though it is declared
     * below. It is also called directly, when the layout is not refreshing, so it switches the
     * indicator on itself: getRecordsByDaySuccess uses that state to tell a fresh first page from
     * an appended one.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        //在onRefresh 中重置页码
        pageNo = 1;
        // Sends page 1 and leaves pageNo at 2 for the next load-more.
        presenter.getRecordsByDay(userId, mTvDate.getText().toString(), pageNo++, pageSize);
    };

    @Override public void onSearchHistoryClick(@NonNull View view, @NonNull String keyword) {
        etSearch.setText(keyword);
        searchUI.search(keyword);
    }

    @Override public void onStartSearch(@NonNull String keyword, int page, int pageSize) {
        presenter.searchRecords(userId, keyword, page, pageSize);
    }

    @Override public void onSearchResultClick(@NonNull SearchResult data, int position) {
        AppointItem item = (AppointItem) data;
        Navigator.of(this, RecordDetailActivity.class)
            .withExtra("extra_visit_item", item)
            .start();
    }

    @Override public void getRecordsByDaySuccess(@NonNull List<AppointItem> list, boolean hasNext) {
        // Refreshing means this is a first page after a refresh or a date change, so the list is
        // replaced; otherwise the page is appended.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            mAdapter.setData(list);
        } else {
            mAdapter.add(list);
        }

        mRecyclerVisitRecord.loadMoreFinish(mAdapter.getItemCount() == 0, hasNext);
    }

    @Override public void getRecordsByDayFail(@NonNull String errorMsg) {

        // The failed request had already advanced pageNo, so stepping back makes the next
        // load-more ask for the same page. For example, a failed page 3 left pageNo at 4, and this
        // returns it to 3.
        if (pageNo > 1) {
            pageNo--;
        }

        showToast(errorMsg);
        mRefreshLayout.setRefreshing(false);
        // Passing false for hasNext stops automatic loading until the next refresh.
        mRecyclerVisitRecord.loadMoreFinish(mAdapter.getItemCount() == 0, false);
    }

    @Override public void searchRecordsSuccess(@NonNull List<AppointItem> list, boolean hasNext) {

        // AppointItem is a SearchResult, so the list is copied into a SearchResult array to match
        // the element type that SearchUI takes.
        SearchResult[] array = new SearchResult[list.size()];
        SearchResult[] results = list.toArray(array);
        List<SearchResult> visitors = Arrays.asList(results);

        this.searchUI.showResults(visitors, hasNext, 0, true);
    }

    @Override public void searchRecordsFail(@NonNull String errorMsg) {

        searchUI.showResults(null, false, 0, false);
        this.showToast(errorMsg);
    }

    private void changeDate() {
        // The dialog and its actions are built once and reused; the actions read the field, so
        // they act on this same dialog.
        if (mTimePickDialog == null) {
            mTimePickDialog = TimePickDialog.newInstance("yyyyMMdd", 0);
            mTimePickDialog.setTitle("选择时间");
            mTimePickDialog.setCancelAction(() -> {
                mTimePickDialog.dismiss();
            });
            mTimePickDialog.setConfirmAction(dates -> {
                mTimePickDialog.dismiss();

                String format = DatePattern.UI_FORMAT_BAR.format(dates[0]);
                boolean equals = TextUtils.equals(mTvDate.getText().toString(), format);
                //选中日期跟原来显示相同时，不执行刷新操作
                if (equals) {
                    return;
                }
                mTvDate.setText(format);
                // A new day restarts from page 1 through the refresh listener.
                onRefreshListener.onRefresh();
            });
        }

        // Each time the picker opens it is set to the day currently in the label, read back with
        // the pattern the label was written with.
        mTimePickDialog.setDisplayDate(VisitorUtils.getViewTimeMillis(mTvDate, DatePattern.UI_FORMAT_BAR));
        mTimePickDialog.show(getSupportFragmentManager(), "timePickDialog");
    }
}
