/*
 * Shows owner search results inside the search UI, pages through them, and lets the user dial an
 * owner's phone. search starts at page 1, and loadNextPage requests the following page each time
 * the list reaches its end; both go through callback.onStartSearch with a page size of 20.
 * showResults receives each page. It replaces the list for the first page and appends later pages,
 * then updates the count header and the empty view. resetResults returns the screen to its state
 * before any search. The adapter keeps the current keyword so it can highlight it in names.
 */
package hik.business.bbg.cpaphone.export.owner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.searchui.ResultFragment;
import hik.business.bbg.searchui.SearchResult;

import java.util.Arrays;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.TextHighlighter;
import unnamed.ToastBuilder;
import unnamed.ToastHelper;

public class OwnerResultFragment extends ResultFragment {
    private SwipeRecyclerView recyclerView;
    private OwnerResultAdapter adapter;
    private TextView emptyView;
    private TextView countView;

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_cpaphone_fragment_owner_result;
    }

    @Override
    public void initView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.recycler_owner);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new CommonDecoration(
                ContextCompat.getColor(context, R.color.bbg_cpaphone_color_gray_line)));
        recyclerView.setAutoLoadMore(true);
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this::loadNextPage);
        recyclerView.setOnItemClickListener(this::onItemClicked);
        adapter = new OwnerResultAdapter(context);
        adapter.setNotifyOnChange(true);

        emptyView = view.findViewById(R.id.tv_empty_view);
        emptyView.setText("未找到对应人员");
        countView = view.findViewById(R.id.tv_list_head);
        countView.setText(getString(R.string.bbg_cpaphone_search_count, 0));
        recyclerView.setAdapter(adapter);
    }

    private void loadNextPage() {
        // Post-increment: the current page number is requested, and page then points at the page
        // after it, matching the way search leaves it.
        callback.onStartSearch(keyword, page++, 20);
    }

    private void onItemClicked(View view, int position) {
        onResultClick(adapter.getItem(position), position);
    }

    @Override
    public void search(@NonNull String keyword) {
        this.keyword = keyword;
        ToastHelper.getInstance().show(context, "搜索中...");
        // Page 1 is sent and page becomes 2, so showResults sees page <= 2 for the first answer.
        page = 1;
        callback.onStartSearch(keyword, page++, 20);
        // Hidden while the request is pending; showResults decides again once results arrive.
        emptyView.setVisibility(View.GONE);
        // Stored on the adapter so that rows bound from now on highlight the new keyword.
        adapter.setKeyword(this.keyword);
    }

    @Override
    public void showResults(List<SearchResult> list, boolean hasMore, int totalNumber, boolean success) {
        ToastHelper.getInstance().dismiss();
        boolean empty = CollectionUtils.isEmpty(list);
        countView.setText(getString(R.string.bbg_cpaphone_search_count,
                totalNumber));
        // page has already moved one past the page just answered. After search it is 2, so the
        // results replace the list; after loadNextPage has fetched page 2 it is 3, so the results
        // are appended.
        if (page <= 2) {
            adapter.setData(
                    empty ? null : Arrays.asList(list.toArray(new OwnerItem[list.size()])));
        } else {
            adapter.add(
                    empty ? null : Arrays.asList(list.toArray(new OwnerItem[list.size()])));
        }
        // Recomputed from the adapter so that an empty later page does not hide earlier rows; only
        // a list with no items at all shows the empty view.
        empty = adapter.getItemCount() == 0;
        recyclerView.loadMoreFinish(empty, hasMore);
        recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!success) {
            previousPage();
        }
    }

    @Override
    public void resetResults() {
        // Clears the rows, restarts numbering at page 1 and sets the count to 0. With a null
        // keyword, no name is highlighted.
        adapter.clear();
        page = 1;
        countView.setText(getString(R.string.bbg_cpaphone_search_count,
                0));
        emptyView.setVisibility(View.GONE);
        adapter.setKeyword(null);
    }

    /**
     * keyword is set by the fragment and read each time a row is bound.
     */
    static final class OwnerResultAdapter extends RecyclerAdapter<OwnerItem> {
        private String keyword;

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder recyclerViewHolder, int position, int viewType,
                                   @NonNull OwnerItem item) {
            bindItem(recyclerViewHolder, position, viewType, item);
        }

        public OwnerResultAdapter(Context context) {
            super(context);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.bbg_cpaphone_recycler_item_owner;
        }

        protected void bindItem(@NonNull RecyclerViewHolder recyclerViewHolder, int position, int viewType,
                                @NonNull OwnerItem item) {
            CharSequence text = item.getPersonName();
            // Highlighting runs only when both the keyword and the name are non-empty; otherwise
            // the name is shown as it is.
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(text)) {
                text = TextHighlighter.highlight(text,
                        ContextCompat.getColor(mContext, R.color.hui_brand), keyword);
            }
            recyclerViewHolder.setText(R.id.tv_owner_name, text)
                    .setText(R.id.tv_owner_room, item.getRoomPathNames())
                    .setOnClickListener(R.id.iv_call, v -> onCallClick(item, v));
        }

        private void onCallClick(OwnerItem item, View view) {
            // Only a null phone gets the message. Any non-null number, even an empty one, is put
            // into a tel: URI for the dialer.
            if (item.getPhone() == null) {
                ToastBuilder.make(mContext).setMessage("该住户没有登记手机号").show();
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + item.getPhone()));
                // resolveActivity returns null when no app handles ACTION_DIAL, and then nothing
                // is started, which avoids ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
