/*
 * Displays the paged list of cared-for people, with pull-to-refresh, load-more, a search entry and
 * a tap-through to the detail screen. Each load calls loadList, which asks the presenter for 10
 * items starting at pageIndex, and the presenter answers through showList or showError. pageIndex
 * is both an offset and the first-page marker: at 0, results replace careList, and empty or failed
 * results swap the list for the no-data layout. careList is the list the adapter shows and the
 * source of ids for openDetail.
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

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.CareListBean;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.property.CareListContract.ICareListView;
import hik.business.bbg.pcphone.property.adapter.CareAdapter;
import hik.business.bbg.pcphone.views.PCNoDataLayout;

import java.util.ArrayList;

import unnamed.ListController;
import unnamed.LoadingDialog;
import unnamed.ToastHelper;

/**
 * @Description: 关怀列表
 */

public class CareListActivity extends MvpBaseActivity<ICareListView, CareListPresenter> implements ICareListView{

    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private ListController listController;

    private PCNoDataLayout noDataLayout;

    private CareAdapter adapter;
    /**
     * Offset of the next request, not a page number: after two full pages it is 20.
     */
    private int pageIndex = 0;
    /**
     * Accumulates every item received since the last first-page load; adapter positions index into
     * it.
     */
    private ArrayList<CareListBean> careList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_pcphone_activity_list);

        initViews();
        initListeners();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_right_btn);
        noDataLayout = findViewById(R.id.pc_nodate_layout);

        titleView.setText("关怀人员列表");

        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageDrawable(ActivityCompat.getDrawable(this, R.mipmap.bbg_public_ic_search));
        searchButton.setOnClickListener(v -> onSearchClicked(v));

        careList = new ArrayList<>();
        adapter = new CareAdapter(this);

        listController = new ListController(this, adapter);
        listController.refreshEnabled = true;
        listController.recyclerView = findViewById(R.id.rv_list);
        listController.refreshLayout = findViewById(R.id.refresh_layout);

        // The loading dialog opened here is closed by showList or showError.
        showLoading();
        loadList();
    }

    private void onSearchClicked(View v) {
        openSearch();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void initListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
        listController.setOnLoadMoreListener(() -> onLoadMore());
        listController.setOnRefreshListener(() -> onRefresh());
        adapter.setOnItemClickListener(position -> onItemClick(position));
        noDataLayout.setLoadAgainListener(view -> onLoadAgainClicked(view));
    }

    /**
     * The next request starts after the items already held, e.g. 10 loaded items give offset 10.
     */
    private void onLoadMore() {
        pageIndex = careList.size();
        loadList();
    }

    /**
     * Resetting the controller and the offset together makes showList treat the answer as a fresh
     * first page.
     */
    private void onRefresh() {
        listController.reset();
        pageIndex = 0;
        loadList();
    }

    private void onItemClick(int position) {
        openDetail(position);
    }

    /**
     * Retry from the no-data layout repeats the first-page load with the loading dialog shown
     * again.
     */
    private void onLoadAgainClicked(View v) {
        noDataLayout.setVisibility(View.GONE);
        showLoading();

        listController.reset();
        pageIndex = 0;
        loadList();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void loadList() {
        // The page size of 10 matches the threshold in showList that ends load-more.
        presenter.loadPage(pageIndex, 10);
    }

    private void openDetail(int position) {
        Intent intent = new Intent(this, CareDetailActivity.class);
        // The adapter position is used directly as an index into careList, so the adapter must be
        // showing this same list.
        intent.putExtra("unusualPersonId", careList.get(position).carePersonId);
        startActivity(intent);
    }

    @Override
    public void showList(PageBean<CareListBean> pageBean) {
        // Both finish calls run whichever gesture started the request, ending any active
        // indicator.
        listController.finishRefresh();
        listController.finishLoadMore();
        hideLoading();

        if(pageIndex == 0) {
            careList.clear();
        }

        // A null page on a later load keeps the items already shown; only a first load turns into
        // the empty state.
        if(pageBean == null) {
            if (pageIndex == 0) {
                noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_care_people), R.mipmap.bbg_pcphone_default_no_care_people);
                listController.refreshLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (pageBean.appUnuPersonVOs != null && pageBean.appUnuPersonVOs.size() > 0) {
            careList.addAll(pageBean.appUnuPersonVOs);
        }

        adapter.setData(careList);

        // A short page ends paging: 7 items, fewer than 10, stop further load-more, while exactly
        // 10 leave it enabled.
        if (pageBean.appUnuPersonVOs == null || pageBean.appUnuPersonVOs.size() < 10) {
            // 没有更多数据
            listController.loadMoreEnd();
        }

        if (careList.size() == 0) {
            noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_care_people), R.mipmap.bbg_pcphone_default_no_care_people);
            listController.refreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listController.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(@NonNull String errorInfo) {
        listController.finishRefresh();
        listController.finishLoadMore();
        // An error also ends load-more, so the list makes no automatic retry by scrolling.
        listController.loadMoreEnd();
        hideLoading();

        ToastHelper.with(this).text(errorInfo).show();

        // Only a failed first load replaces the list with the error layout; later failures keep
        // the loaded items and show only the toast.
        if (pageIndex == 0) {
            noDataLayout.setError(R.mipmap.bbg_pcphone_default_no_care_people);
            listController.refreshLayout.setVisibility(View.GONE);
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, CareSearchActivity.class);
        startActivity(intent);
        // The enter and exit animations here pair with the exit animation set in the search
        // screen's onBackPressed.
        this.overridePendingTransition(R.anim.bbg_pcphone_start_down, R.anim.bbg_pcphone_close_up);
    }

    public void showLoading() {
        LoadingDialog.getInstance().show(this, "加载中...");
    }

    public void hideLoading() {
        LoadingDialog.getInstance().dismiss();
    }

}
