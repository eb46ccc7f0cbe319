/*
 * Searches cared-for people by keyword, keeps a search history, and shows paged results that open
 * the detail screen. A search from the bar stores the keyword, records it in the history view and
 * starts a first-page load. Load-more and refresh reuse the stored keyword. Results arrive in
 * showList or showError, both of which hide the history view and close the wait indicator.
 * resultList holds every item since the last first-page load and feeds both the adapter and
 * openDetail.
 */
package hik.business.bbg.pcphone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.CareListBean;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.property.CareSearchContract.ISearchView;
import hik.business.bbg.pcphone.property.adapter.CareSearchAdapter;
import hik.business.bbg.pcphone.views.MySearchBar;
import hik.business.bbg.pcphone.views.PCNoDataLayout;
import hik.business.bbg.pcphone.views.PcHistoryTabLayoutView;

import java.util.ArrayList;

import unnamed.ListController;
import unnamed.ToastHelper;

/**
 * @Description: 关怀搜索
 */

public class CareSearchActivity extends MvpBaseActivity<ISearchView, CareSearchPresenter> implements ISearchView{

    private MySearchBar searchBar;
    private PcHistoryTabLayoutView historyTabLayout;
    private PCNoDataLayout noDataLayout;
    private ListController listController;
    private CareSearchAdapter adapter;

    /**
     * Last submitted search text; every later page, refresh and retry request reuses it until the
     * next search.
     */
    private String keyword = "";
    private int pageIndex = 0;
    /**
     * Positions reported by the adapter index into this list when opening a detail.
     */
    private ArrayList<CareListBean> resultList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_pcphone_activity_search);

        initViews();
        initListeners();
    }

    private void initViews() {
        searchBar = findViewById(R.id.my_search_bar);
        historyTabLayout = findViewById(R.id.erc_history_tab_layout_view);
        noDataLayout = findViewById(R.id.erc_no_data_layout);

        // History entries are kept under this type key and loaded at once so they show before any
        // search.
        historyTabLayout.setType("pc_care_list");
        historyTabLayout.loadHistory();

        resultList = new ArrayList<>();
        adapter = new CareSearchAdapter(this);

        listController = new ListController(this, adapter);
        listController.refreshEnabled = true;
        listController.recyclerView = findViewById(R.id.rv_list);
        listController.refreshLayout = findViewById(R.id.refresh_layout);
        // Results stay hidden until a search answers with at least one item.
        listController.refreshLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        searchBar.setSearchBarListener(new MySearchBar.SearchBarListener() {
            @Override
            public void onCancel(String searchText) {
                // Cancel in the search bar leaves the screen through the same path as the back
                // key.
                onBackPressed();
            }

            @Override
            public void onSearch(String searchText) {
                keyword = searchText;
                // The text is recorded before the request, so a search stays in history even if it
                // fails.
                historyTabLayout.setSearchHistory(searchText);
                noDataLayout.setVisibility(View.GONE);
                showWait(null);

                listController.reset();
                pageIndex = 0;
                loadList();
            }
        });
        historyTabLayout.setLabelListener(content -> fillSearchText(content));
        listController.setOnLoadMoreListener(() -> onLoadMore());
        listController.setOnRefreshListener(() -> onRefresh());
        adapter.setOnItemClickListener(position -> onItemClick(position));
        noDataLayout.setLoadAgainListener(view -> onLoadAgainClicked(view));
    }

    /**
     * A history label fills the search bar with its text; this method issues no request itself.
     */
    private void fillSearchText(String text) {
        searchBar.setEditText(text);
    }

    /**
     * The next offset is the count already held, e.g. 20 after two full pages.
     */
    private void onLoadMore() {
        pageIndex = resultList.size();
        loadList();
    }

    private void onRefresh() {
        listController.reset();
        pageIndex = 0;
        loadList();
    }

    private void onItemClick(int position) {
        openDetail(position);
    }


    /**
     * Retry repeats the first page with the current keyword.
     */
    private void onLoadAgainClicked(View v) {
        noDataLayout.setVisibility(View.GONE);
        showWait(null);

        listController.reset();
        pageIndex = 0;
        loadList();
    }

    @Override
    public void onBackPressed() {
        finish();
        // No enter animation plus the close-up exit animation mirrors the animation pair the list
        // screen uses to open search.
        this.overridePendingTransition(0, R.anim.bbg_pcphone_close_up);
        super.onBackPressed();
    }

    private void loadList() {
        // The page size of 10 matches the short-page check in showList.
        presenter.loadPage(pageIndex, 10, keyword);
    }

    @Override
    public void showList(PageBean<CareListBean> pageBean) {
        listController.finishRefresh();
        listController.finishLoadMore();
        // Any answer replaces the history view with results or the empty state.
        historyTabLayout.setVisibility(View.GONE);
        hideWait();

        if(pageIndex == 0) {
            resultList.clear();
        }

        if(pageBean == null) {
            if (pageIndex == 0) {
                // Pushing the now-empty list to the adapter removes results left from a previous
                // search.
                adapter.setData(resultList, "");
                noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_search_data), R.mipmap.bbg_pcphone_default_no_care_people);
                listController.refreshLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (pageBean.appUnuPersonVOs != null && pageBean.appUnuPersonVOs.size() > 0) {
            resultList.addAll(pageBean.appUnuPersonVOs);
        }

        // Whenever results exist, the adapter receives the keyword together with the list.
        adapter.setData(resultList, keyword);

        // Fewer than 10 items, e.g. 4, end load-more for this keyword.
        if (pageBean.appUnuPersonVOs == null || pageBean.appUnuPersonVOs.size() < 10) {
            // 没有更多数据
            listController.loadMoreEnd();
        }

        if (resultList.size() == 0) {
            adapter.setData(resultList, "");
            noDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_search_data), R.mipmap.bbg_pcphone_default_no_care_people);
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
        // An error ends load-more, so scrolling makes no automatic retry.
        listController.loadMoreEnd();
        historyTabLayout.setVisibility(View.GONE);
        hideWait();

        ToastHelper.with(this).text(errorInfo).show();

        // Only a failed first page shows the error layout; a failed load-more keeps the current
        // results.
        if (pageIndex == 0) {
            noDataLayout.setError(R.mipmap.bbg_pcphone_default_no_care_people);
            listController.refreshLayout.setVisibility(View.GONE);
        }
    }

    private void openDetail(int position) {
        Intent intent = new Intent(this, CareDetailActivity.class);
        intent.putExtra("unusualPersonId", resultList.get(position).carePersonId);
        startActivity(intent);
    }
}
