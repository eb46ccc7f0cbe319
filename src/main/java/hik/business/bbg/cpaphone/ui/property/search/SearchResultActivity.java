/*
 * Lists the owners found by SearchPeopleActivity and loads further pages on demand through this
 * screen's own SearchModel instance. The first page, the total, the query and the by-name flag
 * arrive as intent extras. Later pages come through the model's live data and are appended, and
 * currentPage advances once for each page that arrives. Each row highlights the query in the
 * owner's name, drops a trailing comma from the room path and shows a masked phone number, while a
 * footer row shows the total count. Tapping a row opens PeopleInfoActivity for that person.
 */
package hik.business.bbg.cpaphone.ui.property.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.OwnerItem;
import hik.business.bbg.cpaphone.ui.property.face.PeopleInfoActivity;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;

import java.util.ArrayList;

import unnamed.ApiResponse2;
import unnamed.CpaDisplayUtils;
import unnamed.PageResult;
import unnamed.TextHighlighter;

public class SearchResultActivity extends BaseActivity {

    private EmptyView emptyView;
    private ResultAdapter resultAdapter;
    private int totalCount = 0;
    /**
     * Holds the name or the phone query, whichever type the previous screen searched by.
     */
    private String searchName = "";
    private boolean isByName;
    /**
     * Page 1 is the page that arrives with the intent.
     */
    private int currentPage = 1;
    private SearchModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_search_result);
        viewModel = ViewModelProviders.of(this).get(SearchModel.class);
        // Null when the previous screen found no owners, because it leaves this extra out in that
        // case.
        ArrayList<OwnerItem> owners = getIntent().getParcelableArrayListExtra("owner_list");
        totalCount = getIntent().getIntExtra("total", 0);
        searchName = getIntent().getStringExtra("search_name");
        // Falls back to name search when the extra is missing.
        isByName = getIntent().getBooleanExtra("search_type", true);
        TitleBar.fromActivity(this).setCenterTitle("搜索结果")
                .setLeftIconClickListener(this::onBackClick);

        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.rv_list);

        resultAdapter = new ResultAdapter(this);
        resultAdapter.setTotalCount(totalCount);
        resultAdapter.setKeyword(searchName);
        resultAdapter.setOnItemClickListener(this::onItemClick);
        resultAdapter.setLoadMoreClickEnabled(true);
        // Inflated without a parent; onBindHeaderFooter fills the summary text in header or footer
        // rows.
        resultAdapter.addFooterView(LayoutInflater.from(this)
                .inflate(R.layout.bbg_cpaphone_layout_car_result_top, null));
        resultAdapter.setLoadMoreListener(() -> loadNextPage());
        resultAdapter.bindRecyclerView(recyclerView);

        resultAdapter.setData(owners);
        // Compares with the page size of 20 used by both screens: reaching 20 keeps further
        // loading on, and anything below ends paging.
        resultAdapter.finishLoadMore(true, resultAdapter.getItemCount() >= 20);
        if (resultAdapter.getData().isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }

        observeResult();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(View view, int viewType, OwnerItem item, int position) {
        openPersonInfo(item.getPersonId());
    }

    private void observeResult() {
        // A page already held by the retained view model belongs to an earlier screen instance
        // and is not added again.
        final Object stale = viewModel.getOwnerResult().getValue();
        viewModel.getOwnerResult().observe(this, response -> {
            if (response != stale) {
                onSearchResult(response);
            }
        });
    }

    /**
     * Null data counts as a failed load: loading more is finished with no further paging, and a
     * toast appears only when the response also reports failure.
     */
    private void onSearchResult(ApiResponse2<PageResult<OwnerItem>> response) {
        PageResult<OwnerItem> data = response.getData();
        if (data == null) {
            resultAdapter.finishLoadMore(false, false);
            if (!response.isSuccess()) {
                showToast(response.getMsg());
            }
        } else {
            // Advanced on arrival, so the next request asks for the following page: from 1, the
            // first appended page makes it 2, and loadNextPage then asks for page 3.
            currentPage++;
            resultAdapter.addData(data.getList());
            resultAdapter.setTotalCount(data.getTotal());
            // Paging continues only after a full page, so 20 rows keep it going and 7 rows end it.
            resultAdapter.finishLoadMore(true, data.getList().size() >= 20);
        }
    }

    private void loadNextPage() {
        if (isByName) {
            // The page counter advances only once a page arrives. searchName holds either the
            // name or the phone, depending on isByName.
            viewModel.searchOwners(searchName, null, currentPage + 1, 20);
        } else {
            viewModel.searchOwners(null, searchName, currentPage + 1, 20);
        }
    }

    private void openPersonInfo(String personId) {
        Intent intent = new Intent(this, PeopleInfoActivity.class);
        intent.putExtra("personId", personId);
        startActivity(intent);
    }

    /**
     * Binds OwnerItem rows and the summary row. The activity sets totalCount and keyword before
     * binding and updates totalCount as each page arrives.
     */
    static final class ResultAdapter extends SuperAdapter<OwnerItem> {

        private int totalCount = 0;
        private String keyword;

        public ResultAdapter(Context context) {
            super(context);
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.bbg_cpaphone_layout_car_result_item;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType,
                               @NonNull OwnerItem item) {
            // The keyword is whatever was searched, so in a phone search it is the digits that are
            // looked for inside the name.
            holder.setText(R.id.tv_name, TextHighlighter.highlight(item.getPersonName(),
                    ContextCompat.getColor(context, R.color.hui_brand), keyword));
            TextView titleView = (TextView) holder.getView(R.id.tv_name);
            // Link movement makes any clickable spans in the name text respond to touch.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            String roomPathNames = item.getRoomPathNames();
            // Drops one trailing comma, so "A,B," shows as "A,B"; null or empty values pass
            // through unchanged.
            if (roomPathNames != null
                    && roomPathNames.length() > 0
                    && roomPathNames.endsWith(",")) {
                roomPathNames = roomPathNames.substring(0, roomPathNames.length() - 1);
            }
            holder.setText(R.id.tv_room, roomPathNames);
            // The phone is converted with toString before masking, and a null phone hands null to
            // the masking helper.
            holder.setText(R.id.tv_mobile, CpaDisplayUtils.maskPhoneNumber(item.getPhone() == null ? null : item.getPhone().toString()));
        }

        @Override
        public void onBindHeaderFooter(@NonNull RecyclerViewHolder holder, int position,
                                       int viewType) {
            // 286331153 is the view type of the summary row
            if (viewType == 286331153) {
                // Uses the adapter's totalCount, which starts as the first page's size and becomes
                // the server total after another page arrives, e.g. 共搜索到35人 for 35.
                holder.setText(R.id.tv_sum, "共搜索到" + totalCount + "人");
            }
        }
    }
}
