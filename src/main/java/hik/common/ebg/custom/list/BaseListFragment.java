/*
 * Base fragment for a paged list: a pull-to-refresh layout wraps a swipe recycler view whose
 * footer drives page loading, and a presenter fetches each page. A refresh resets pageNo to 1 and
 * a load-more increments it. Both then ask the presenter for data, which can read the page through
 * getPageNo and getPageSize and answers through requestDataSuccess or requestDataFaile. While one
 * kind of load runs, the other is switched off, and finishLoading switches it back on. Subclasses
 * call setupList or setupRecycler only after initView has found the views, since both use
 * refreshLayout and recyclerView.
 */
package hik.common.ebg.custom.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.common.ebg.custom.R;
import hik.common.ebg.custom.adapter.CustomRecycleAdapter;
import hik.common.ebg.custom.base.CustomMvpFragment;
import hik.common.ebg.custom.widget.loading.RecyclerLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于SmartRefreshLayout和SwipeRecyclerView的封装.<br>
 * <p>
 * 可重写{@link BaseListFragment#getLayoutRes()}实现自定义样式, 或直接使用默认视图
 * <p>
 * initView中依次调用
 * 1.{@link BaseListFragment#createPresenter()}
 * 2.{@link BaseListFragment#createAdapter()}
 * 3.{@link BaseListFragment#initData()}
 * <p>
 * 列表需通过{@link BaseListFragment#setupList(boolean, boolean)}初始化
 */
public abstract class BaseListFragment<V extends IListBaseView, P extends IListBasePresenter<V>, A extends CustomRecycleAdapter>
        extends CustomMvpFragment<V, P>implements OnRefreshListener,
        SwipeRecyclerView.LoadMoreListener, IListBaseView {

    /**
     * SmartRefreshLayout刷新组件
     */
    protected SmartRefreshLayout refreshLayout;

    /**
     * 列表视图
     */
    protected SwipeRecyclerView recyclerView;

    /**
     * 加载更多视图
     */
    protected RecyclerLoadMoreView loadMoreView;

    /**
     * RecyclerView适配器
     */
    protected A adapter;

    /**
     * Layout the adapter shows when it holds no items; found in initView or replaced through
     * setEmptyLayout.
     */
    protected View emptyView;

    /**
     * 是否开启刷新操作
     */
    protected boolean refreshEnabled = false;

    /**
     * 是否开启自动加载更多
     */
    protected boolean loadMoreEnabled = false;

    /**
     * Bundle key under which the current page number survives fragment recreation.
     */
    private static final String KEY_STATE_PAGE_NO = "pageNo";


    /**
     * Image for the empty view after a failed request; emptyImageRes is used after a successful
     * but empty one.
     */
    @DrawableRes
    private int errorImageRes = R.mipmap.ebg_custom_empty_ic_error;

    @DrawableRes
    private int emptyImageRes = R.mipmap.ebg_custom_empty_ic_nodata;

    private String emptyText;
    /**
     * One-based page index, reset to 1 on refresh and stepped up by load-more.
     */
    protected int pageNo = 1;
    /**
     * Page size reported through getPageSize; protected so subclasses can change it before
     * fetching.
     */
    protected int pageSize = 20;

    @Override
    public int getPageNo() {
        return pageNo;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restored state carries a saved page; a fresh start keeps 1, which is also the
        // fallback when the key is missing.
        if (savedInstanceState != null) {
            pageNo = savedInstanceState.getInt(KEY_STATE_PAGE_NO, 1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STATE_PAGE_NO, pageNo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ebg_custom_layout_list_only;
    }

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        // SmartRefreshLayout's own load-more stays off because paging uses the recycler footer
        // instead.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = root.findViewById(R.id.swipe_recycler_view);
        loadMoreView = new RecyclerLoadMoreView(getContext());
        emptyView = root.findViewById(R.id.layout_empty);
        emptyText = getString(R.string.ebg_custom_string_no_data);

        // The presenter must be usable before any refresh or load-more, since onRefresh and
        // onLoadMore cast and call it.
        createPresenter();
        adapter = createAdapter();
        adapter.setNotifyOnChange(true);
        adapter.setEmptyView(emptyView);
        // Start with the no-data image and text; the failure path swaps in errorImageRes and the
        // error message.
        adapter.setEmptyImage(R.id.iv_empty, emptyImageRes).setEmptyText(R.id.tv_empty, emptyText);
        recyclerView.setAdapter(adapter);

        // Runs last, once the adapter is attached, so the subclass can set up the list and start
        // fetching here.
        initData();


    }

    public void setEmptyContent(@DrawableRes int errorId, @DrawableRes int noDataId, String noDataText) {
        setEmptyLayout(emptyView, errorId, noDataId, noDataText);
    }

    /**
     * Stores the new empty look, but the image and text reach the adapter only at the next
     * requestDataSuccess or requestDataFaile. initView reassigns emptyView and emptyText, so if
     * this runs before initView, only the two image ids last.
     */
    public void setEmptyLayout(View layout, @DrawableRes int errorId, @DrawableRes int noDataId, String noDataText) {
        this.emptyView = layout;
        if (adapter != null) adapter.setEmptyView(layout);
        errorImageRes = errorId;
        emptyImageRes = noDataId;
        emptyText = noDataText;

    }

    /**
     * 初始化RecyclerView
     *
     * @param isRefresh 是否开启刷新
     * @param loadMore  是否开启自动加载更多
     */
    protected void setupList(boolean isRefresh, boolean loadMore) {
        // Single-column shortcut for setupRecycler.
        setupRecycler(1, isRefresh, loadMore);
    }

    /**
     * 初始化RecyclerView
     *
     * @param column   列
     * @param isRefresh 是否开启刷新
     * @param loadMore  是否开启自动加载更多
     */
    protected void setupRecycler(int column, boolean isRefresh, boolean loadMore) {
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DefaultItemDecoration(0, 0, 0));
        // A column of 1 or less, including 0 or negative, gives a vertical linear list; 3 gives a
        // three-column grid.
        if (column <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        }

        // Kept so finishLoading can restore whichever mode a load switched off.
        refreshEnabled = isRefresh;
        loadMoreEnabled = loadMore;
        refreshLayout.setEnableRefresh(refreshEnabled);
        recyclerView.setAutoLoadMore(loadMoreEnabled);
        if (refreshEnabled) refreshLayout.setOnRefreshListener(this);
        // Each call adds another decoration and, with loadMore, another footer, so call it once
        // per view.
        if (loadMoreEnabled) {
            recyclerView.setLoadMoreView(loadMoreView);
            recyclerView.addFooterView(loadMoreView);
            recyclerView.setLoadMoreListener(this);
        }

        recyclerView.setOnItemClickListener((view, position) -> handleItemClick(view, position));

    }

    private void handleItemClick(View view, int position) {
        onItemClick(view, position);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Back to page one, with auto load-more off so a footer load cannot start until
        // finishLoading restores it.
        pageNo = 1;
        recyclerView.setAutoLoadMore(false);
        ((IListBasePresenter) presenter).fetchListData(true);
    }

    @Override
    public void onLoadMore() {
        // Next page, with refresh disabled so a pull cannot reset pageNo mid-load. Example: page 2
        // becomes 3, and a failure steps it back to 2.
        pageNo += 1;
        refreshLayout.setEnableRefresh(false);
        ((IListBasePresenter) presenter).fetchListData(false);
    }

    /**
     * A null list counts as empty. finishLoading runs first because it clears the adapter when a
     * refresh is in progress; setData then fills it, or add appends a further page.
     */
    @Override
    public void requestDataSuccess(boolean isRefresh, List mItems, boolean hasNext) {
        if (mItems == null) mItems = new ArrayList();
        finishLoading(true);
        if (isRefresh) adapter.setData(mItems);
        else adapter.add(mItems);
        // No items at all: show the no-data look and blank the footer prompt, which
        // RecyclerLoadMoreView.onLoadFinish treats as a reason to stay invisible.
        if (adapter.getItemCount() == 0) {
            adapter.setEmptyImage(R.id.iv_empty, emptyImageRes).setEmptyText(R.id.tv_empty, emptyText);
            loadMoreView.setErrorPrompt("");
            recyclerView.loadMoreFinish(true, false);

        } else {
            loadMoreView.setErrorPrompt("");
            recyclerView.loadMoreFinish(false, hasNext);
        }
    }

    @Override
    public void requestDataFaile(String error) {
        showToast(error);
        // Undo onLoadMore's increment; page 1 stays 1, so a failed refresh still starts from page
        // one.
        pageNo = pageNo > 1 ? pageNo - 1 : pageNo;
        finishLoading(false);
        // A failed refresh arrives here with an empty adapter because finishLoading cleared it, so
        // the error image and message fill the empty view; when items remain, the message goes to
        // the footer prompt instead.
        if (adapter.getItemCount() == 0) {
            adapter.setData(new ArrayList());
            adapter.setEmptyImage(R.id.iv_empty, errorImageRes).setEmptyText(R.id.tv_empty, error);
            loadMoreView.setErrorPrompt("");
            recyclerView.loadMoreFinish(true, false);
        } else {
            loadMoreView.setErrorPrompt(error);
            recyclerView.loadMoreFinish(true, true);
        }

    }

    /**
     * Hides the wait indicator and restores whatever the finished load switched off. A refreshing
     * layout means a refresh just ended, so items are cleared and auto load-more returns as
     * configured. Otherwise a load-more ended, and refresh is re-enabled if setupRecycler allowed
     * it.
     */
    public void finishLoading(boolean success) {
        hideWait();
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            adapter.clear();
            refreshLayout.finishRefresh(success);
            recyclerView.setAutoLoadMore(loadMoreEnabled);
        } else {
            refreshLayout.setEnableRefresh(refreshEnabled);
        }
    }


    /**
     * Called in initView before the adapter exists; the presenter field is later cast to
     * IListBasePresenter on every refresh and load-more.
     */
    protected abstract void createPresenter();

    protected abstract void onItemClick(View view, int position);

    /**
     * Must return non-null; initView calls methods on the result at once.
     */
    protected abstract A createAdapter();


    protected abstract void initData();


}
