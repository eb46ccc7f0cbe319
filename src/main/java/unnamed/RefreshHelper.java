package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.pcphone.views.loadmore.LoadMoreBaseAdapter;

/**
 * Pull-to-refresh and load-more for a list whose adapter draws a LoadMoreBaseAdapter footer. The
 * caller sets recyclerView and refreshLayout, then the listeners; reaching the end of the list asks
 * for more until setNoMoreData, and one request at a time until stopLoadingMore.
 */
public class RefreshHelper {
    public boolean loadMoreEnabled;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    private final Context context;
    private final LoadMoreBaseAdapter adapter;
    private boolean loadingMore;
    private boolean noMoreData;

    public RefreshHelper(Context context, LoadMoreBaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (loadMoreEnabled && !loadingMore && !noMoreData && adapter.getItemCount() > 1
                        && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void stopLoadingMore() {
        loadingMore = false;
    }

    public void setNoMoreData() {
        noMoreData = true;
        updateFooter(1);
    }

    /**
     * Lets the list ask for more again (after a refresh or a retry).
     */
    public void reset() {
        noMoreData = false;
        loadingMore = false;
        updateFooter(0);
    }

    private void updateFooter(int state) {
        adapter.setFootState(state);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
