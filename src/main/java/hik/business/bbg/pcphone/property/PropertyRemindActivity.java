/*
 * Lists flagged persons page by page, with pull-to-refresh, load-more and a no-data or error
 * screen. pageOffset is the shared state: refresh and retry set it to 0, load-more sets it to the
 * number of rows held, and onListLoaded uses it to choose between replacing and appending. Pages
 * are requested 10 rows at a time, and a shorter page ends load-more. Tapping a row opens
 * PropertyDetailActivity for a result. A returned id is marked handled in the adapter without a
 * reload.
 */
package hik.business.bbg.pcphone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.PropertyRemindListBean;
import hik.business.bbg.pcphone.property.adapter.PropertyRemindAdapter;
import hik.business.bbg.pcphone.views.PCNoDataLayout;

import java.util.ArrayList;

import unnamed.RefreshHelper;

public class PropertyRemindActivity extends MvpBaseActivity<PropertyRemindContract.IPropertyRemindView, PropertyRemindPresenter>
        implements PropertyRemindContract.IPropertyRemindView {
    private ImageView backView;
    private TextView titleView;
    private ImageView rightButton;
    private RefreshHelper refreshHelper;
    private PCNoDataLayout noDataLayout;

    private PropertyRemindAdapter adapter;
    private ArrayList<PropertyRemindListBean> remindList;
    /**
     * Offset of the next request. 0 means a first page, which clears the list and may show the
     * empty screen.
     */
    private int pageOffset = 0;

    /**
     * Matched in onActivityResult to pick out results from the detail screen.
     */
    private static int detailRequestCode = 1001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_list);
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        rightButton = findViewById(R.id.iv_right_btn);
        noDataLayout = findViewById(R.id.pc_nodate_layout);
        remindList = new ArrayList<>();
        titleView.setText("异常人员列表");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageDrawable(ActivityCompat.getDrawable(this, R.mipmap.bbg_pcphone_ic_guanhuai_nor));
        adapter = new PropertyRemindAdapter(this);
        // The helper is given the list and refresh views below, and bindListeners gives it the
        // load-more and refresh callbacks.
        refreshHelper = new RefreshHelper(this, adapter);
        refreshHelper.loadMoreEnabled = true;
        refreshHelper.recyclerView = findViewById(R.id.rv_list);
        refreshHelper.refreshLayout = findViewById(R.id.refresh_layout);
        showWait(null);
        loadPage();
    }

    private void onBackClick(View v){onBackPressed();}

    private void bindListeners() {
        backView.setOnClickListener(this::onBackClick);
        rightButton.setOnClickListener(this::onRightButtonClick);
        refreshHelper.setOnLoadMoreListener(this::onLoadMore);
        refreshHelper.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::openDetailAt);
        noDataLayout.setLoadAgainListener(this::onRetryClick);
    }

    private void onRightButtonClick(View v) {
        openCareList();
    }

    private void onLoadMore() {
        // The offset equals the rows already held; after two full pages of 10, the next request
        // starts at 20.
        pageOffset = remindList.size();
        loadPage();
    }

    private void onRefresh() {
        // Refresh and retry use the same order: reset the helper, set offset 0, then load, so the
        // reply is treated as a first page.
        refreshHelper.reset();
        pageOffset = 0;
        loadPage();
    }

    private void openDetailAt(int position) {
        // The position indexes remindList directly, the same list last handed to the adapter.
        PropertyRemindListBean bean = remindList.get(position);
        String unusualPersonId = bean.unusualPersonId;
        openDetail(unusualPersonId);
    }

    private void onRetryClick(View v) {
        noDataLayout.setVisibility(View.GONE);
        showWait(null);
        refreshHelper.reset();
        pageOffset = 0;
        loadPage();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    //------------------------------------Presenter----------------------------------------------------------------------//

    public void loadPage() {
        presenter.loadRemindPage(pageOffset, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK arrives only when the detail screen set a result, which it does for handled
        // records. The id under "handleType" is then marked in the adapter.
        if (resultCode == RESULT_OK && requestCode == detailRequestCode && data != null) {
            String id = data.getStringExtra("handleType");
            adapter.markHandled(id);
        }
    }

    private void openCareList() {
        startActivity(new Intent(this, CareListActivity.class));
    }

    private void openDetail(String unusualId) {
        Intent intent = new Intent(this, PropertyDetailActivity.class);
        intent.putExtra("unusualPersonId", unusualId);
        startActivityForResult(intent, detailRequestCode);
    }

    @Override
    public void onListLoaded(PageBean<PropertyRemindListBean> eventType) {
        // Both spinners stop, whichever kind of load this reply answers.
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        hideWait();

        // Example with 25 rows in total: offset 0 clears and adds 10, load-more at 10 adds 10, and
        // load-more at 20 adds 5. Since 5 is below 10, load-more ends.
        if (pageOffset == 0) {
            remindList.clear();
        }
        // A null page at a later offset keeps the current rows and just returns. On the first page
        // it switches to the no-data screen.
        if (eventType == null) {
            if (pageOffset == 0) {
                noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_remind), R.mipmap.bbg_pcphone_ic_no_data);
                refreshHelper.refreshLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (eventType.appUnuPersonVOs != null && eventType.appUnuPersonVOs.size() > 0) {
            remindList.addAll(eventType.appUnuPersonVOs);
        }
        adapter.setData(remindList);
        // A page with fewer than 10 rows, or with none, is taken as the last.
        if (eventType.appUnuPersonVOs == null || eventType.appUnuPersonVOs.size() < 10) {
            refreshHelper.loadMoreEnd();
        }

        // A first page can be non-null yet empty, so the empty screen depends on the rows held,
        // not on the page.
        if (remindList.size() == 0) {
            noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_remind), R.mipmap.bbg_pcphone_ic_no_data);
            refreshHelper.refreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            refreshHelper.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListError(@NonNull String message) {
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        // Errors also end load-more. Only a first-page failure swaps the list for the error
        // screen; a later failure keeps the loaded rows and shows just the toast.
        refreshHelper.loadMoreEnd();
        hideWait();
        showToast(message);
        if (pageOffset == 0) {
            noDataLayout.setError(R.mipmap.bbg_pcphone_ic_no_data);
            refreshHelper.refreshLayout.setVisibility(View.GONE);
        }
    }
}
