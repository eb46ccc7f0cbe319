/*
 * Shows visitor record search results inside SearchUI, with pull-to-refresh and automatic loading
 * of further pages. A search, a pull or a load-more each passes a keyword and page to the
 * inherited callback. The rows come back through showResults, which replaces the list while the
 * refresh indicator is on and appends otherwise. These paths share the inherited page counter and
 * lastKeyword. resetResults clears the list and detaches the load-more view until the next search.
 * The fromAppointment flag travels in the arguments and the saved state, and is handed to the item
 * adapter.
 */
package hik.business.bbg.vmphone.ui.record.list;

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
import hik.business.bbg.searchui.SearchResult;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.ui.record.VisitItemAdapter;
import hik.common.ebg.custom.widget.loading.RecyclerLoadMoreView;

import java.util.Arrays;
import java.util.List;

import unnamed.CollectionUtils;

public class VisitResultFragment extends ResultFragment {

    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerVisitor;
    private RecyclerLoadMoreView loadMoreView;
    private VisitItemAdapter adapter;
    private TextView emptyText;
    /**
     * Stays true if neither the arguments nor the saved state carry the key.
     */
    private boolean fromAppointment = true;
    /** Keyword of the list currently shown, used for further pages. */
    private String lastKeyword = "";

    public static VisitResultFragment getInstance(boolean fromAppointment) {
        Bundle args = new Bundle();
        args.putBoolean("appointment", fromAppointment);
        VisitResultFragment fragment = new VisitResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the saved bundle supplies the flag; on a fresh start the arguments do.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            fromAppointment = savedInstanceState.getBoolean("appointment", fromAppointment);
        }
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("appointment", fromAppointment);
    }

    @Override public void search(@NonNull String keyword) {
        // Turning the indicator on here makes showResults replace the previous search's rows
        // instead of appending to them.
        refreshLayout.setRefreshing(true);
        // Reattaches the load-more view that resetResults removed.
        recyclerVisitor.setLoadMoreView(loadMoreView);
        emptyText.setVisibility(View.GONE);
        //首页
        page = 1;
        lastKeyword = keyword;
        // Sends page 1 and leaves the counter at 2; the page size of 20 matches the activity's
        // list.
        callback.onStartSearch(keyword, page++, 20);

        //高亮处理
        adapter.setKeyword(keyword);
    }

    @Override public void showResults(List<SearchResult> results, boolean hasNext, int total, boolean isFirstPageResult) {

        // A null list, as sent on failure, is passed on to the adapter as null.
        List<AppointItem> visitors = null;
        if (results != null) {
            // The array is typed AppointItem so that the cast to AppointItem[] holds, which needs
            // every result to be an AppointItem.
            SearchResult[] array = new AppointItem[results.size()];
            SearchResult[] items = results.toArray(array);
            visitors = Arrays.asList((AppointItem[]) items);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            adapter.setData(visitors);
        } else {
            adapter.add(visitors);
        }

        recyclerVisitor.loadMoreFinish(adapter.getItemCount() == 0, hasNext);
        // Follows the whole list, so it shows only when the adapter holds no items.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override public void resetResults() {
        //搜索取消 重置首页
        page = 1;

        adapter.clear();
        // Without a load-more view no further pages load until search attaches it again.
        recyclerVisitor.setLoadMoreView(null);
        emptyText.setVisibility(View.GONE);
        // Drops the keyword highlight from the rows.
        adapter.setKeyword(null);
    }

    @Override public int getLayoutRes() {
        return R.layout.bbg_vmphone_fragment_visit_result;
    }

    @Override public void initView(@NonNull final View view) {
        final Context context = view.getContext();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // A pull repeats the search from page 1 with the text now in the search field.
        refreshLayout.setOnRefreshListener(() -> searchFirstPage());
        recyclerVisitor = view.findViewById(R.id.recycler_visitor);
        recyclerVisitor.setHasFixedSize(true);
        DefaultItemDecoration divider = new DefaultItemDecoration(Color.TRANSPARENT, 0, 0);
        recyclerVisitor.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerVisitor.setLayoutManager(layoutManager);
        recyclerVisitor.setOnItemClickListener((itemView, adapterPosition) -> onResultItemClick(itemView, adapterPosition));

        this.loadMoreView = new RecyclerLoadMoreView(context);

        // The same view serves as both the footer and the load-more indicator.
        recyclerVisitor.setLoadMoreView(loadMoreView);
        recyclerVisitor.addFooterView(loadMoreView);
        recyclerVisitor.setLoadMoreListener(() -> loadNextPage());

        adapter = new VisitItemAdapter(context, fromAppointment);
        adapter.setNotifyOnChange(true);

        this.emptyText = view.findViewById(R.id.tv_empty);
        emptyText.setVisibility(View.GONE);
        emptyText.setText("未找到对应访客记录");

        recyclerVisitor.setAdapter(adapter);
    }

    private void searchFirstPage() {
        // 重置首页
        page = 1;
        // Takes the trimmed text of the inherited edit field, or an empty keyword when there is no
        // field; the presenter rejects a keyword that short as a failure.
        String keyword = this.editText == null ? "" : this.editText.getText().toString().trim();
        // Stored so that later pages use this keyword even if the field changes.
        lastKeyword = keyword;
        callback.onStartSearch(keyword, page++, 20);
    }

    private void onResultItemClick(View view, int adapterPosition) {
        // Looks up the row's AppointItem and reports it through the inherited onResultClick.
        AppointItem appointItem = (AppointItem) adapter.getItem(adapterPosition);
        onResultClick(appointItem, adapterPosition);
    }

    /**
     * Requests the current page, with the keyword of the list shown, and then advances the
     * counter. Only search, refresh and resetResults reset it.
     */
    private void loadNextPage() {
        callback.onStartSearch(lastKeyword, page++, 20);
    }
}
