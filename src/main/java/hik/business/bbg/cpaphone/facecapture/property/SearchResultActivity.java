/*
 * Shows people-search results in a refreshable list and pages through the rest. The first page
 * arrives in the intent from SearchPeopleActivity, with the query text and mode, which are kept
 * for later requests. Pull-to-refresh reloads from page 1, and load-more asks SearchPresenter for
 * the next page of 20. Each response is merged into owners, the list handed to the adapter, and a
 * page shorter than 20 rows ends load-more.
 */
package hik.business.bbg.cpaphone.facecapture.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.OwnerItem;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse;
import unnamed.RefreshHelper;
import unnamed.ToastHelper;

/**
 * <显示搜索结果>
 */

public class SearchResultActivity extends MvpBaseActivity<SearchContract.SearchPeopleView, SearchPresenter> implements SearchContract.SearchPeopleView {

    // 搜索结果
    private ArrayList<OwnerItem> owners = new ArrayList<>();
    // 根据姓名搜索/根据手机号搜索
    private boolean isNameSearch;
    // 下拉刷新
    private RefreshHelper refreshHelper;
    // 当前的查询页码，初始化时为1
    private int pageNumber = 1;
    // 状态布局
    private LinearLayout emptyView;
    // 搜索结果的总数量
    private int total = 0;
    // 搜索结果展示的适配器
    private SearchResultAdapter resultAdapter;
    private String searchName = "";

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_search_result);

        // A missing owner_list extra gives null, which initViews replaces with an empty list;
        // isNameSearch defaults to a name search.
        owners = getIntent().getParcelableArrayListExtra("owner_list");
        total = getIntent().getIntExtra("total", 0);
        searchName = getIntent().getStringExtra("search_name");
        isNameSearch = getIntent().getBooleanExtra("search_type", true);

        initViews();
        bindListeners();
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        TitleBar.with(SearchResultActivity.this)
                .setTitle("搜索结果")
                .setBackListener(view -> onBackClick(view));

        emptyView = findViewById(R.id.ll_no_data_root);

        resultAdapter = new SearchResultAdapter(this);
        refreshHelper = new RefreshHelper(this, resultAdapter);
        refreshHelper.loadMoreEnabled = true;
        refreshHelper.recyclerView = findViewById(R.id.rv_list);
        refreshHelper.refreshLayout = findViewById(R.id.refresh_layout);

        if (owners == null) {
            owners = new ArrayList();
        }
        if (owners.size() > 0) {
            resultAdapter.setResultCount(total);
            resultAdapter.setData(owners, searchName);
            // Example: 12 initial rows mean the first page was short, so load-more is turned off
            // at once. Exactly 20 rows leave it on, whatever the total.
            if (owners.size() < 20) {
                // 本页请求不满20条，说明请求结束
                refreshHelper.setNoMoreData();
            }
        } else {
            // With no initial rows, only the empty layout is visible.
            emptyView.setVisibility(View.VISIBLE);
            refreshHelper.refreshLayout.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindListeners() {

        refreshHelper.setOnLoadMoreListener(() -> loadNextPage());
        refreshHelper.setOnRefreshListener(() -> refreshResults());
        resultAdapter.setOnPersonClickListener(new SearchResultAdapter.OnPersonClickListener() {
            @Override
            public void onPersonClick(String ownerId) {
                openPersonInfo(ownerId);
            }
        });
    }

    /**
     * 去请求下一页
     */
    private void loadNextPage() {
        // pageNumber is raised before the request, and showResult uses it to decide whether to
        // clear the list.
        pageNumber += 1;
        requestPage();
    }

    /**
     * 刷新结果
     */
    private void refreshResults() {
        // Re-enables load-more, which a short page or an error may have turned off, before
        // reloading page 1.
        refreshHelper.resetNoMoreData();
        pageNumber = 1;
        requestPage();
    }

    /**
     * 发起网络请求
     */
    private void requestPage() {
        if (isNameSearch) {
            presenter.loadOwners(searchName, null, pageNumber, 20);
        } else {
            presenter.loadOwners(null, searchName, pageNumber, 20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showOwnerList(@androidx.annotation.NonNull ApiResponse<OwnerItem> response) {
        // Both spinners are stopped because the same callback serves both refresh and load-more.
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        showResult(response);
    }

    @Override
    public void showError(@androidx.annotation.NonNull String errorMsg) {
        refreshHelper.finishRefresh();
        refreshHelper.finishLoadMore();
        refreshHelper.setNoMoreData(); // 请求失败没有刷新成功，不可以再请求更多
        ToastHelper.with(this).setText(errorMsg).show();
    }

    /**
     * 展示搜索得到的结果列表
     *
     * @param response 网络请求返回的数据
     */
    private void showResult(ApiResponse<OwnerItem> response) {
        if (response == null) {
            ToastHelper.with(this).setText("数据解析错误").show();
            return;
        }
        // 结果总数
        int total = response.getTotal();
        // 返回的结果
        List<OwnerItem> results = response.getList();

        // 只有第一页时清空数据
        if (pageNumber == 1) {
            owners.clear();
        }

        // Example: total 45 arriving in pages of 20, 20 and 5. Pages 2 and 3 are appended, so
        // owners grows to 40 and then 45, and the 5-row page turns off load-more.
        if (total != 0 && results != null && results.size() != 0) {
            owners.addAll(new ArrayList<>(results));
        } else {
            owners.addAll(new ArrayList<>());
        }

        if (response.getList() == null || response.getList().size() < 20) {
            // 本页请求不满20条，说明请求结束
            refreshHelper.setNoMoreData();
        }

        // A refresh that returns nothing clears the list and shows the empty layout; any later
        // non-empty result brings the list back.
        if (owners.size() == 0) {
            // 空布局
            emptyView.setVisibility(View.VISIBLE);
            refreshHelper.refreshLayout.setVisibility(View.GONE);
        } else {
            // 展示数据
            refreshHelper.refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter gets the total from this response and the full accumulated list, not
            // just the new page.
            resultAdapter.setResultCount(total);
            resultAdapter.setData(owners, searchName);
        }
    }

    /**
     * 打开人员信息界面
     */
    private void openPersonInfo(String id) {
        Intent intent = new Intent(this, PeopleInfoActivity.class);
        intent.putExtra("personId", id);
        startActivity(intent);
    }
}
