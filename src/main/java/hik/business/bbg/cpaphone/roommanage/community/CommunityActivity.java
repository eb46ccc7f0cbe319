/*
 * A screen for choosing a community. The presenter loads the list and delivers it to
 * showCommunities, or delivers a message to showError; both stop the refresh spinner. The list is
 * shown through CommunityAdapter, which also drives the letter side bar. Keyword search runs in a
 * SearchFragment overlay that is bound to the search box. A tap on a list row and a tap on a
 * search result both end in returnResult, which stores the community, sets RESULT_OK with the
 * "result_community" extra and finishes the activity.
 */
package hik.business.bbg.cpaphone.roommanage.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AreaNode;
import hik.business.bbg.cpaphone.views.indexbar.ZSideBar;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.text.ClearEditText;
import hik.business.bbg.searchui.HistoryFragment;
import hik.business.bbg.searchui.ResultFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.Displayable;
import unnamed.KeyboardHelper;
import unnamed.RoomSession;
import unnamed.SearchFragment;
import unnamed.Selectable;

/**
 * <p>
 * 小区选择
 */
public class CommunityActivity extends MvpBaseActivity<CommunityContract.ICommunityView, CommunityPresenter>
        implements CommunityContract.ICommunityView, HistoryFragment.HistoryCallback, ResultFragment.ResultCallback {

    /**
     * Bound to searchFragment. It is cleared when the history panel exits and filled in when a
     * history keyword is picked.
     */
    private ClearEditText searchEditText;

    private SwipeRefreshLayout refreshLayout;

    private SearchFragment searchFragment;

    private CommunityAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_community);

        TitleBar.with(this).setTitle("选择小区").setBackListener(this::onNavigationClick);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setEnableIOSFeature(true);

        SwipeRecyclerView recyclerView = findViewById(R.id.recycler_community);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnItemClickListener(this::onCommunityItemClick);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh repeats the same presenter query, and the spinner is stopped in
        // showCommunities or showError.
        refreshLayout.setOnRefreshListener(this::loadCommunities);

        ZSideBar sideBar = findViewById(R.id.side_bar);
        // The same adapter feeds both the list and the side bar, so letter jumps line up with the
        // sectioned rows.
        adapter = new CommunityAdapter(this);
        adapter.setShowEmptyView(true);
        View emptyView = findViewById(R.id.tv_empty_view);
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);
        sideBar.setRecyclerView(recyclerView);
        sideBar.setAdapter(adapter);

        // The fragment is placed into fragment_container, and the string "cpaphone_community" is
        // passed as its key.
        searchFragment = SearchFragment.attach(this, R.id.fragment_container, "cpaphone_community");
        searchFragment.bindEditText(searchEditText);
        searchFragment.setOnHistoryExitListener(this::clearSearchText);

        // When the keyboard hides, onFocusChanged clears the current focus.
        KeyboardHelper.addKeyboardListener(this, this::onFocusChanged);

        // The spinner is switched on by hand because this first load is not triggered by a swipe
        // gesture.
        refreshLayout.setRefreshing(true);
        presenter.loadCommunities();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Only AreaNode rows return a result; taps on section header rows are ignored.
     */
    private void onCommunityItemClick(View view, int position) {
        Selectable item = adapter.getItem(position);
        if (item instanceof AreaNode) {
            returnResult((AreaNode) item);
        }
    }

    private void loadCommunities() {
        presenter.loadCommunities();
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    private void onFocusChanged(boolean isVisible, int keyboardHeight) {
        if (!isVisible) {
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The search fragment gets the first chance at back; when it returns true, the activity
        // stays open.
        if (searchFragment.handleBackPressed(false)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showCommunities(@NonNull List<AreaNode> communities) {
        refreshLayout.setRefreshing(false);
        // The adapter receives a copy, because its getSortedItems removes entries from its data
        // and sorts that data in place.
        adapter.setData(new ArrayList<>(communities));
    }

    @Override
    public void showError(@NonNull String message) {
        refreshLayout.setRefreshing(false);
        showToast(message);
    }

    @Override
    public void showSearchResults(@NonNull String keyword, int start, int count) {
        // The search runs locally over the adapter's loaded data and ignores start and count. The
        // result is null for an empty keyword.
        List<Displayable> searchResults = adapter.searchCommunities(keyword);
        searchFragment.showResults(searchResults, false, 0, true);
    }

    @Override
    public void onHistorySelected(@NonNull View anchor, @NonNull String keyword) {
        searchEditText.setText(keyword);
        searchFragment.search(keyword);
    }

    @Override
    public void onSearchResultClick(@NonNull Displayable item, int anchor) {
        // searchCommunities adds only AreaNode items, so this cast holds for the results it
        // produces.
        returnResult((AreaNode) item);
    }

    private void returnResult(@NonNull AreaNode community) {
        // The choice is stored in RoomSession before it is returned to the caller.
        RoomSession.getInstance().saveCommunity(community);

        Intent intent = new Intent();
        intent.putExtra("result_community", community);
        setResult(RESULT_OK, intent);
        finish();
    }

}
