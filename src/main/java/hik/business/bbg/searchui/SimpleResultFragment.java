/*
 * Default result page: a paged RecyclerView of SearchResult items with a result-count line and an
 * empty view. search resets paging and asks the host for page 1 through onStartSearch. The
 * adapter's load-more listener asks for further pages and sets a loading flag, so the next
 * showResults appends instead of replacing. showResults updates the count, the empty view and the
 * adapter's load-more state, and resetResults clears everything back to page 1. Rows highlight the
 * current keyword in up to two lines of display text unless a CustomAdapter takes over the rows.
 */
package hik.business.bbg.searchui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;

import java.util.List;

import unnamed.TextHighlighter;

/**
 * 搜索结果页
 */
public class SimpleResultFragment extends ResultFragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView countView;
    private SuperAdapter<SearchResult> adapter;
    /**
     * True between a load-more request and its showResults, which then appends rather than
     * replaces the data.
     */
    private boolean loading;
    private boolean showCount = true;

    @DrawableRes
    private int emptyDrawableRes = 0;
    private String emptyText;

    /**
     * When set, rows use its view types, layouts and binding in place of the default row.
     */
    private CustomAdapter customAdapter;

    /**
     * Optional decoration and layout manager, applied when the view is built; without a layout
     * manager a vertical LinearLayoutManager is used.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.LayoutManager layoutManager;

    public static SimpleResultFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("args_search_type", type);
        SimpleResultFragment fragment = new SimpleResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bbg_searchui_fragment_search_result;
    }

    @Override
    protected void initView(@NonNull View root) {
        countView = root.findViewById(R.id.tv_result_count);
        recyclerView = root.findViewById(R.id.list_result);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        emptyView = root.findViewById(R.id.tv_empty_view);
        if (emptyDrawableRes != 0) {
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, emptyDrawableRes, 0, 0);
        }
        if (emptyText != null) {
            emptyView.setText(emptyText);
        }

        // An adapter supplied through setAdapter is kept; either way, the listeners below are
        // attached to the adapter in use.
        if (adapter == null) {
            adapter = createAdapter();
        }
        adapter.setLoadMoreEnabled(true);
        adapter.setNotifyEnabled(true);
        adapter.setOnItemClickListener((View view, int position, SearchResult item, int viewType) -> {
            onItemClick(view, position, item, viewType);
        });
        adapter.setLoadMoreListener(() -> {
            loadNextPage();
        });
        recyclerView.setAdapter(adapter);

        // With showCount false the count line stays hidden; search, showResults and resetResults
        // all check the same flag before touching it.
        if (!showCount) {
            countView.setVisibility(View.GONE);
        } else {
            String result = getString(R.string.bbg_searchui_result_count);
            countView.setText(result.substring(0, 4));
        }
    }

    /** An adapter of the caller's own in place of the default one; set before the view is built. */
    @SuppressWarnings("unchecked")
    public void setAdapter(SuperAdapter<? extends SearchResult> adapter) {
        this.adapter = (SuperAdapter<SearchResult>) adapter;
    }

    public void setEmptyImage(@DrawableRes int emptyDrawableRes) {
        this.emptyDrawableRes = emptyDrawableRes;
    }

    private void onItemClick(View view, int position, SearchResult item, int viewType) {
        onResultClick(item, position);
    }

    private void loadNextPage() {
        // Marks the next showResults as an append. The current page is requested and the counter
        // moves on to the next one.
        loading = true;
        callback.onStartSearch(keyword, page++, pageSize);
    }

    @NonNull
    protected SuperAdapter<SearchResult> createAdapter() {
        // Looks up an optional app mipmap named searchui_result_ic_ plus the search type;
        // getIdentifier returns 0 when it is missing, so the library icon is used.
        int resId = getResources().getIdentifier("searchui_result_ic_" + searchType, "mipmap",
                context.getPackageName());

        final int iconRes = resId != 0 ? resId : R.mipmap.bbg_searchui_ic_lead_history;

        return new SuperAdapter<SearchResult>(context) {

            @Override
            public int getDataItemViewType(int position) {
                if (customAdapter != null) {
                    return customAdapter.getItemViewType(position);
                }
                return super.getDataItemViewType(position);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                if (customAdapter != null) {
                    return customAdapter.getLayoutRes(viewType);
                }
                return R.layout.bbg_searchui_list_item;
            }

            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull SearchResult item) {
                // A CustomAdapter binds the whole row itself, skipping the default icon and
                // highlighting.
                if (customAdapter != null) {
                    customAdapter.bindViewHolder(holder, position, viewType, item);
                    return ;
                }
                holder.setImageResource(R.id.iv_search_icon, iconRes);
                //高亮显示关键字
                String[] displayTexts = item.getDisplayText();
                TextView tv1 = (TextView) holder.getView(R.id.tv_text1);
                TextView tv2 = (TextView) holder.getView(R.id.tv_text2);
                int color = ContextCompat.getColor(context, R.color.hui_brand);
                // getDisplayText must return at least one entry. With exactly one, the second line
                // is hidden; with two or more, the first two fill the lines and the rest are not
                // shown. Each line highlights the current keyword in the brand color.
                if (displayTexts.length == 1) {
                    tv1.setText(TextHighlighter.highlight(displayTexts[0], color, keyword));
                    tv2.setVisibility(View.GONE);
                } else {
                    tv1.setText(TextHighlighter.highlight(displayTexts[0], color, keyword));
                    tv2.setText(TextHighlighter.highlight(displayTexts[1], color, keyword));
                    tv2.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 执行搜索结果查询
     */
    @Override
    public void search(@NonNull String keyword) {
        // The keyword is stored for highlighting and for later page requests.
        this.keyword = keyword;

        // Hides the empty view and makes the count INVISIBLE, keeping its space, until showResults
        // decides what to show.
        emptyView.setVisibility(View.GONE);
        if (showCount) {
            countView.setVisibility(View.INVISIBLE);
        }
        // Resets to page 1 and requests it, and the post-increment leaves page at 2. For example,
        // onStartSearch(keyword, 1, 20) is sent, then page is 2.
        page = 1;
        callback.onStartSearch(this.keyword, page++, pageSize);
    }

    /**
     * 显示搜索结果
     *
     * @param results      当前页搜索结果
     * @param isSearchResult 是否搜索到结果（false，表示搜索未执行当前页无数据）
     * @param totalCount    搜索到的总条目数
     * @param isNextEmpty   下一页无数据
     */
    @Override
    public void showResults(@Nullable List<SearchResult> results, boolean isSearchResult,
                            int totalCount, boolean isNextEmpty) {
        int resultCount;
        // The count shown is the larger of the returned page size and the reported total, and
        // never negative. With 5 results and a total of 40 it shows 40; with 5 results and a total
        // of 0 it shows 5; with null results and a total of -1 it shows 0.
        if (results == null) {
            resultCount = Math.max(0, totalCount);
        } else {
            resultCount = Math.max(results.size(), totalCount);
        }

        // A load-more reply appends and leaves the count text set by the first page; any other
        // reply replaces the list and rewrites the count.
        if (loading) {
            loading = false;
            adapter.addData(results);
        } else {
            adapter.setData(results);
            if (showCount) {
                countView.setText(getString(R.string.bbg_searchui_result_count, resultCount));
            }
        }

        boolean isEmpty = adapter.getItemCount() == 0;
        if (showCount) {
            countView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        // Passes isNextEmpty and isSearchResult on to the adapter's load-more handling.
        adapter.loadMoreFinish(isNextEmpty, isSearchResult, true);
        if (!isNextEmpty) {
            previousPage();
        }

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void resetResults() {
        // SearchUI calls this before each keyboard search and whenever the result page is hidden.
        // It leaves the list invisible, the empty view hidden and the count at 0, so nothing shows
        // until the next showResults.
        adapter.clearData();
        page = 1;
        if (showCount) {
            countView.setText(getString(R.string.bbg_searchui_result_count, 0));
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
    }
}
