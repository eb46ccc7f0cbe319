/*
 * Shows paged search results of visitor records in a swipe-to-refresh list with a load-more
 * footer. Both search and a pull-down refresh restart at page 1 and ask the inherited presenter
 * for pages of 20. loadMore asks for the next page using the query saved in lastQuery. showResults
 * replaces the list while the refresh spinner is on and appends otherwise, so the spinner state is
 * what separates a first page from a later one. reset empties the list and detaches the footer
 * until the next search, and the appointment flag survives recreation through the saved state.
 */
package hik.business.bbg.vmphone.recordlist.single;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.recordlist.VisitItemAdapter;
import hik.business.bbg.vmphone.widget.RecyclerLoadMoreView;

import java.util.Arrays;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Displayable;

/**
 * 访客来访记录查询结果列表
 */
public class VisitResultFragment extends ResultFragment {

    private SwipeRefreshLayout refreshLayout;

    private SwipeRecyclerView recyclerView;

    private RecyclerLoadMoreView loadMoreView;

    private VisitItemAdapter adapter;

    private TextView emptyView;

    /** 是否是预约记录 */
    private boolean appointment = true;

    /** Query of the list currently shown, used for further pages. */
    private String lastQuery = "";

    /**
     * 构建实例对象
     *
     * @param appointment true 是预约记录,false 来访记录
     *
     * @return 返回 {@link VisitResultFragment} 实例对象
     */
    public static VisitResultFragment newInstance(boolean appointment) {
        // The flag travels in the arguments; onCreate prefers saved state and falls back to these
        // arguments, so the flag is kept after recreation.
        Bundle args = new Bundle();
        args.putBoolean("appointment", appointment);
        VisitResultFragment fragment = new VisitResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; if both are null the field keeps its default of
        // true.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            appointment = bundle.getBoolean("appointment", appointment);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("appointment", appointment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbg_vmphone_fragment_visit_result;
    }

    @Override
    public void initViews(@NonNull View view) {
        Context context = view.getContext();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::refresh);

        recyclerView = view.findViewById(R.id.recycler_visitor);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT, 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnItemClickListener(this::onItemClick);

        // The footer is kept in a field so search can reattach it after reset set the load-more
        // view to null.
        loadMoreView = new RecyclerLoadMoreView(context);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreListener(this::loadMore);

        // The adapter receives the appointment flag read in onCreate.
        adapter = new VisitItemAdapter(context, appointment);
        adapter.setAnimationEnabled(true);
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText("未找到对应访客记录");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void search(@NonNull String query) {
        // Turning the spinner on here makes showResults treat the reply as a fresh first page and
        // replace the list instead of appending.
        refreshLayout.setRefreshing(true);
        // Reattaches the footer that reset removed, so paging works again for the new query.
        recyclerView.setLoadMoreView(loadMoreView);
        emptyView.setVisibility(View.GONE);

        pageNo = 1;
        lastQuery = query;
        // Sends page 1 and leaves pageNo at 2, so the first loadMore asks for page 2, the next for
        // page 3, and so on.
        presenter.search(query, pageNo++, 20);

        // 设置关键字
        adapter.setKeyword(query);
    }

    @Override
    public void showResults(List<Displayable> results, boolean hasMore, int total, boolean refresh) {
        // Every element must be an AppointItem, otherwise toArray throws ArrayStoreException; a
        // null result is passed on to the adapter as null.
        List<AppointItem> dataList = results == null ? null : Arrays.asList(results.toArray(new AppointItem[results.size()]));

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            adapter.setData(dataList);
        } else {
            adapter.addData(dataList);
        }

        // The first argument tells the list whether it is empty; the second tells it whether the
        // footer should keep offering more pages.
        recyclerView.loadMoreFinish(adapter.getItemCount() == 0, hasMore);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        // 清空页码
        pageNo = 1;
        adapter.clear();

        // With no load-more view set, the footer can't call loadMore while the list stays cleared.
        recyclerView.setLoadMoreView(null);
        emptyView.setVisibility(View.GONE);

        // 清空关键字
        adapter.setKeyword(null);
    }

    private void refresh() {
        pageNo = 1;
        // Unlike search, this reads the query from the inherited edit box, using an empty query if
        // there is none. It stores the query so later pages use the same text.
        String query = searchEdit == null ? "" : searchEdit.getText().toString().trim();
        lastQuery = query;
        presenter.search(query, pageNo++, 20);
    }

    private void onItemClick(View view, int position) {
        AppointItem visitItem = adapter.getItem(position);
        onResultClick(visitItem, position);
    }

    /**
     * Pages are fetched with the query of the list currently shown, not the edit box's current text.
     */
    private void loadMore() {
        presenter.search(lastQuery, pageNo++, 20);
    }
}
