/*
 * Shows the communities fetched from the server, lets the user browse them by index letter or
 * search them, and returns the chosen one to the caller as an activity result. onCreate wires the
 * list, side bar and search UI, registers the LiveData observer, turns on the refresh spinner and
 * asks CommunityModel to load. The model puts up to three communities whose region ids are in the
 * home cache at the head of the list, marked with the sort letter "$", and posts the merged list.
 * onCommunitiesLoaded stops the spinner and hands the list to the adapter. A tap in the list and a
 * tap on a search result both end in selectCommunity, which records the community, sets RESULT_OK
 * with the "result_community" extra and finishes.
 */
package hik.business.bbg.cpaphone.ui.owner.room.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.views.indexbar.Indexable;
import hik.business.bbg.cpaphone.views.indexbar.ZSideBar;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.KeyboardUtil;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.searchui.SearchResult;
import hik.business.bbg.searchui.SearchUI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.PageResult;
import unnamed.ApiResponse2;
import unnamed.ApiResults;

/**
 * 小区选择入口页面
 */
public class CommunityActivity extends BaseActivity implements HistoryFragment.HistoryCallback,
        ResultFragment.ResultCallback {
    /**
     * Search fragment host; onBackPressed lets it consume the back key before the activity closes.
     */
    private SearchUI searchUI;
    private ClearEditText searchEditText;
    /**
     * One adapter serves the list, the side bar's index and the local search.
     */
    private CommunityAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private CommunityModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained through ViewModelProviders, so the same model and its LiveData outlive
        // configuration changes and the loaded list is redelivered to the new observer.
        model = ViewModelProviders.of(this).get(CommunityModel.class);
        setContentView(R.layout.bbg_cpaphone_activity_community);
        TitleBar.fromActivity(this).setCenterTitle("选择小区")
                .setLeftIconClickListener(v -> onBackButtonClick(v));
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setEnableIOSFeature(true);
        final SwipeRecyclerView recyclerView = findViewById(R.id.recycler_community);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnItemClickListener((view, adapterPosition) -> onItemClick(view, adapterPosition));
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        ZSideBar sideBar = findViewById(R.id.side_bar);
        adapter = new CommunityAdapter(this);
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        recyclerView.setAdapter(adapter);
        // The side bar gets both the RecyclerView and the IndexableAdapter.
        sideBar.setRecyclerView(recyclerView);
        sideBar.setAdapter(adapter);
        // 搜索框
        searchUI = SearchUI.show(this, R.id.fragment_container, "cpaphone_community");
        searchUI.setEditText(searchEditText);
        // Leaving the history view empties the search box.
        searchUI.setOnHistoryExitListener(() -> clearSearchText());
        // Only the hide event matters: the focused view loses focus, so the search box does not
        // stay focused after the keyboard closes.
        KeyboardUtil.addKeyboardListener(this, (visible, keyboardHeight) -> onKeyboardVisibilityChanged(visible, keyboardHeight));
        // The observer is registered and the spinner switched on before the load starts, and
        // onCommunitiesLoaded turns the spinner off for both success and failure.
        observeCommunities();
        refreshLayout.setRefreshing(true);
        model.loadCommunities();
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onItemClick(View view, int adapterPosition) {
        // Only AreaNode rows select anything; any other Indexable, such as a letter header row, is
        // ignored.
        Indexable item = (Indexable) adapter.getItem(adapterPosition);
        if (item instanceof AreaNode) {
            selectCommunity((AreaNode) item);
        }
    }

    /**
     * Pull-to-refresh repeats the full load, and the result reaches onCommunitiesLoaded again.
     */
    private void onRefresh() {
        model.loadCommunities();
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    private void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
        // getCurrentFocus is null when no view holds focus, hence the check.
        if (!visible && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    private void observeCommunities() {
        model.getCommunitiesLiveData().observe(this, response -> onCommunitiesLoaded(response));
    }

    private void onCommunitiesLoaded(ApiResponse2<List<AreaNode>> response) {
        // Done before the success check so the spinner stops on failure as well.
        refreshLayout.setRefreshing(false);
        if (response.isSuccess()) {
            // The adapter receives its own copy of the posted list.
            adapter.setData(new ArrayList<>(response.getData()));
        } else {
            showToast(response.getMsg());
        }
    }

    @Override
    public void onBackPressed() {
        if (searchUI.onBackPressed(false)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStartSearch(@NonNull String searchString, int page, int pageSize) {
        // Searching runs locally over the loaded data, so page and pageSize are not used. An empty
        // string yields null, which is passed to showResults as is.
        List<SearchResult> results = adapter.searchCommunities(searchString);
        searchUI.showResults(results, false, 0, true);
    }

    @Override
    public void onSearchHistoryClick(@NonNull View itemView, @NonNull String searchString) {
        // Puts the picked history term into the box and starts a search for it.
        searchEditText.setText(searchString);
        searchUI.search(searchString);
    }

    @Override
    public void onSearchResultClick(@NonNull SearchResult searchResult, int position) {
        // The cast holds because searchCommunities only ever adds AreaNode objects to the results.
        selectCommunity((AreaNode) searchResult);
    }

    /**
     * Saves the community to the home cache before returning it. The caller reads it from the
     * "result_community" extra.
     */
    private void selectCommunity(@NonNull AreaNode community) {
        // 记录选中的小区
        HomeRepository.getInstance().getHomeCache().saveRecentCommunity(community);
        Intent intent = new Intent();
        intent.putExtra("result_community", community);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Public static with a no-argument constructor, as ViewModelProviders' default factory needs
     * to create it.
     */
    public static final class CommunityModel extends RxViewModel {
        private final CpamsSource cpamsSource;
        /**
         * Holds the latest outcome: success with the merged list, or failure with the server's
         * code and message.
         */
        private final MutableLiveData<ApiResponse2<List<AreaNode>>> communitiesLiveData;

        public CommunityModel() {
            cpamsSource = HomeRepository.getInstance().getCpamsSource();
            communitiesLiveData = new MutableLiveData<>();
        }

        public MutableLiveData<ApiResponse2<List<AreaNode>>> getCommunitiesLiveData() {
            return communitiesLiveData;
        }

        public void loadCommunities() {
            // The response reaches handleCommunitiesResult through the response observer; the two
            // arguments are sent as given.
            cpamsSource.getAllCommunities(null, String.valueOf(2))
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> handleCommunitiesResult(response)));
        }

        private void handleCommunitiesResult(ApiResponse2<PageResult<AreaNode>> response) {
            boolean success = response.isSuccess();
            // The operation is logged with its success flag before the result is examined.
            OperationLogger.logOperation(LogType.TYPE_GET_COMMUNITY, success);
            if (success) {
                PageResult<AreaNode> pageResult = response.getData();
                // On success with a null page or an empty list, an empty list is still posted as
                // success.
                List<AreaNode> areaNodeList = new ArrayList<>();
                if (pageResult != null) {
                    List<AreaNode> areaNodes = pageResult.getList();
                    if (CollectionUtils.isNotEmpty(areaNodes)) {
                        // A null id set skips the recent section and leaves only the full list.
                        Set<String> recentIds = HomeRepository.getInstance().getHomeCache().getRegionIds();
                        if (recentIds != null) {
                            List<AreaNode> recentCommunities = new ArrayList<>();
                            for (AreaNode areaNode : areaNodes) {
                                // Nodes without a region id are never treated as recent.
                                if (areaNode.getRegionId() != null && recentIds.contains(areaNode.getRegionId())) {
                                    // A clone carries the "$" letter, so the original node keeps
                                    // its own letter. Each recent community therefore appears
                                    // twice: once in the "$" section and once under its own
                                    // letter.
                                    AreaNode newNode = areaNode.clone();
                                    // 置顶区域的排序字符，使之排在第一位
                                    newNode.setSortLetter("$");
                                    recentCommunities.add(newNode);
                                    // Stops at three. Matches are taken in the server's list
                                    // order: if five nodes match, the first three in the list are
                                    // kept.
                                    if (recentCommunities.size() >= 3) {
                                        break;
                                    }
                                }
                            }
                            areaNodeList.addAll(recentCommunities);
                        }
                        // The full list follows the recent copies.
                        areaNodeList.addAll(areaNodes);
                    }
                }
                communitiesLiveData.setValue(ApiResults.success(areaNodeList));
            } else {
                // The failure keeps the code and message and carries no data.
                communitiesLiveData.setValue(new ApiResponse2<>(response.getCode(), response.getMsg()));
            }
        }
    }
}
