/*
 * Lists visit records for one selected day with pull-to-refresh and auto load-more, and offers a
 * name search in a second view of a ViewAnimator. Date loads go from refresh or loadMore to
 * presenter.loadRecords and come back through showRecords or showLoadError. Searches go from the
 * SearchFragment's onLoadResult to presenter.searchRecords and come back through showSearchRecords
 * or showSearchError. pageNo and the refreshing flag of refreshLayout are shared between the load
 * paths and decide which page is asked for and whether the results replace the list or are added
 * to it.
 */
package hik.business.bbg.vmphone.recordlist.single;

import android.content.ComponentName;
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
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.appointment.AppointmentActivity;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.recorddetail.RecordDetailActivity;
import hik.business.bbg.vmphone.recordlist.VisitItemAdapter;
import hik.business.bbg.vmphone.register.RegisterActivity;
import hik.business.bbg.vmphone.widget.RecyclerLoadMoreView;
import hik.common.bbg.picktime.TimePickDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.Displayable;
import unnamed.KeyboardHelper;
import unnamed.RoomListApi;
import unnamed.SearchFragment;

/**
 * <p>
 * 描述：访客列表记录界面
 */
public class VisitListActivity
    extends MvpBaseActivity<VisitListContract.VisitListView, VisitListPresenter>
    implements HistoryFragment.OnHistoryClickListener, ResultFragment.OnResultListener,
    VisitListContract.VisitListView {

  /**
   * Next page to request. refresh and loadMore increment it after use, so once page 1 is requested
   * it holds 2; showLoadError steps it back after a failure.
   */
  protected int pageNo = 1;

  protected final int pageSize = 20;

  protected TextView dateText;

  protected SwipeRefreshLayout refreshLayout;

  protected SwipeRecyclerView recyclerView;

  private VisitItemAdapter adapter;

  private SearchFragment searchHelper;

  /**
   * Set only when this screen was started for a result from RegisterActivity; otherwise null. Both
   * list and search queries pass it as it is.
   */
  private @Nullable String accountId;

  private TimePickDialog datePicker;

  /**
   * Kept as a field so that onCreate and date selection run the same path as a pull-to-refresh.
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = this::refresh;

  private ViewAnimator viewAnimator;

  private ClearEditText searchEdit;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bbg_vmphone_activity_visit_list);
    TitleBar.with(this).setTitleText("来访记录")
        .setOnBackClickListener(this::onBackClick)
        .setRightIcon(R.mipmap.bbg_vmphone_ic_search_nor)
        .setOnRightIconClickListener(this::onSearchClick);

    viewAnimator = findViewById(R.id.view_animator);
    searchEdit = findViewById(R.id.et_search);

    // Compared by class identity; any other value, including a missing extra, counts as not coming
    // from the appointment screen.
    boolean fromAppointment = getIntent().getSerializableExtra("extra_from_page")
        == AppointmentActivity.class;

    // The search helper creates the result fragment through this factory, passing on whether the
    // appointment screen opened this list.
    ResultFragment.FragmentInfo fragmentInfo = new ResultFragment.FragmentInfo(
        VisitResultFragment.class, () -> createResultFragment(fromAppointment));
    searchHelper = SearchFragment.attach(this, R.id.search_container, "visit_record", fragmentInfo);
    //搜索
    searchHelper.bindEditText(searchEdit);
    // Leaving the search history returns to the list view.
    searchHelper.setOnHistoryExitListener(this::showListView);
    findViewById(R.id.btn_search_cancel).setOnClickListener(this::onSearchCancel);


    dateText = findViewById(R.id.tv_date);
    refreshLayout = findViewById(R.id.fresh_layout);
    refreshLayout.setOnRefreshListener(refreshListener);
    recyclerView = findViewById(R.id.recycler_visit_record);
    recyclerView.setHasFixedSize(true);
    // 设置分隔线
    recyclerView.addItemDecoration(new DefaultItemDecoration(0, 0, 0));
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setOnItemClickListener(this::onItemClick);

    RecyclerLoadMoreView loadMoreView = new RecyclerLoadMoreView(this);
    //加载更多视图
    recyclerView.addFooterView(loadMoreView);
    recyclerView.setLoadMoreView(loadMoreView);

    //是否自动加载
    recyclerView.setAutoLoadMore(true);
    //加载更多
    recyclerView.setLoadMoreListener(this::loadMore);
    //设置日期
    dateText.setText(DateFormats.DATE_FORMAT.format(new Date()));
    // The text of dateText starts as today's date, and every list request sends that text as its
    // date.
    dateText.setOnClickListener(this::onDateClick);
    adapter = new VisitItemAdapter(this, fromAppointment);
    adapter.enableEmptyView(true);
    View emptyView = findViewById(R.id.tv_empty);
    adapter.setEmptyView(emptyView);
    recyclerView.setAdapter(adapter);

    // getCallingActivity is non-null only when this screen was started for a result, so a plain
    // start from RegisterActivity leaves accountId null.
    ComponentName componentName = getCallingActivity();

    //从登记界面进入
    if (componentName != null
        && TextUtils.equals(componentName.getClassName(), RegisterActivity.class.getName())) {
      accountId = RoomListApi.getAccountId();
    }

    // The first page is loaded through refresh, which turns on the refreshing flag that
    // showRecords uses to replace the list instead of adding to it.
    refreshListener.onRefresh();
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onSearchClick(View v) {
    // Child 1 of the animator holds the search layout and child 0 holds the list.
    viewAnimator.setDisplayedChild(1);
    //弹出键盘
    KeyboardHelper.showKeyboard(searchEdit);
  }

  private static ResultFragment createResultFragment(boolean fromAppointment) {
    return VisitResultFragment.newInstance(fromAppointment);
  }

  private void showListView() {
    viewAnimator.setDisplayedChild(0);
  }

  private void onSearchCancel(View view) {
    viewAnimator.setDisplayedChild(0);
    KeyboardHelper.hideKeyboard(searchEdit);
    searchHelper.cancelSearch();
  }

  private void onItemClick(View view, int pos) {
    AppointItem item = adapter.getItem(pos);
    ActivityNavigator.from(this, RecordDetailActivity.class)
        .putExtra("extra_visit_item", item).start();
  }

  private void loadMore() {
    // Requests the current pageNo, then moves it on for the next load.
    presenter.loadRecords(accountId, dateText.getText().toString(), pageNo++, pageSize);
  }

  //---------------------- 日历选择日期 ---------------------

  private void onDateClick(View v) {
    showDatePicker();
  }

  private void refresh() {
    // The refreshing flag marks this load as one whose results replace the list in showRecords.
    if (!refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(true);
    }
    // Reset and then incremented after use: page 1 is requested and pageNo becomes 2.
    pageNo = 1;
    presenter.loadRecords(accountId, dateText.getText().toString(), pageNo++, pageSize);
  }

  @Override
  public void onBackPressed() {
    // The activity handles back only when the search helper did not take the press.
    if (!searchHelper.handleBack(false)) {
      super.onBackPressed();
    }
  }

  @Override
  public void onHistoryClick(@NonNull View view, @NonNull String queryText) {
    searchEdit.setText(queryText);
    searchHelper.search(queryText);
  }

  @Override
  public void onLoadResult(@NonNull String query, int pageNo, int pageSize) {
    // Search paging is driven by the page numbers the result fragment supplies, not by pageNo.
    presenter.searchRecords(accountId, query, pageNo, pageSize);
  }

  @Override
  public void onResultItemClick(@NonNull Displayable item, int pos) {
    AppointItem appointItem = (AppointItem) item;
    ActivityNavigator.from(this, RecordDetailActivity.class)
        .putExtra("extra_visit_item", appointItem).start();
  }

  //---------------------- 查询结果回调---------------------

  @Override
  public void showRecords(@NonNull List<AppointItem> records, boolean hasMore) {
    // A refresh in progress means the results are page 1, so they replace the list; otherwise they
    // are added to it. The footer is then told whether the list is empty and whether more pages
    // exist.
    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
      adapter.setData(records);
    } else {
      adapter.addData(records);
    }
    boolean empty = adapter.getItemCount() == 0;
    recyclerView.loadMoreFinish(empty, hasMore);
  }

  @Override
  public void showLoadError(@NonNull String errorMsg) {
    // Undoes the increment made when the failed request was sent: if page 3 fails, pageNo goes
    // from 4 back to 3 and the next load-more asks for page 3 again.
    if (pageNo > 1) {
      pageNo--;
    }
    showToast(errorMsg);
    refreshLayout.setRefreshing(false);
    boolean empty = adapter.getItemCount() == 0;
    recyclerView.loadMoreFinish(empty, false);
  }

  @Override
  public void showSearchRecords(@NonNull List<AppointItem> records, boolean hasMore) {
    // The result fragment takes Displayable items, so the records are copied through a Displayable
    // array into a list of that type.
    searchHelper.showResults(Arrays.asList(records.toArray(new Displayable[records.size()])),
        hasMore, 0, true);
  }

  @Override
  public void showSearchError(@NonNull String errorMsg) {
    // Clears the results with no more pages, passing false where a successful search passes true,
    // and then shows the message.
    searchHelper.showResults(null, false, 0, false);
    showToast(errorMsg);
  }

  private void showDatePicker() {
    // The picker is created once and reused; each time it opens, its selection is reset to the
    // date currently shown.
    if (datePicker == null) {
      datePicker = TimePickDialog.newInstance("yyyyMMdd", 0);
      datePicker.setTitle("选择时间");
      datePicker.setOnCancelListener(this::dismissDatePicker);
      datePicker.setOnDateSelectedListener(this::onDateSelected);
    }
    datePicker.setSelectedDate(DateUtils.parseDate(dateText, DateFormats.DATE_FORMAT));
    datePicker.show(getSupportFragmentManager(), "timePickDialog");
  }

  private void dismissDatePicker() {
    datePicker.dismiss();
  }

  private void onDateSelected(Date[] dates) {
    datePicker.dismiss();
    String start = DateFormats.DATE_FORMAT.format(dates[0]);
    // Picking the date already shown only closes the picker; no reload happens.
    if (TextUtils.equals(dateText.getText().toString(), start)) {
      return;
    }
    dateText.setText(start);
    refreshListener.onRefresh();
  }
}
