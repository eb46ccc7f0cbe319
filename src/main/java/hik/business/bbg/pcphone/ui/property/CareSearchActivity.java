/*
 * Searches cared-for persons by keyword, with a ViewAnimator switching between a history-label
 * pane (child 0) and a results list (child 1). Submitting non-empty text saves it to the history,
 * shows the results pane and starts a fresh search, and clearing the text returns to history and
 * empties the list. The nested SearchModel pages through results while the adapter keeps the
 * keyword, so load-more repeats the last submitted search. onListLoaded replaces or appends rows
 * according to whether the latest request was a new search; tapping a result opens
 * CareDetailActivity, and the bar's right button closes the page.
 */
package hik.business.bbg.pcphone.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.CareListBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.views.MySearchBar;
import hik.business.bbg.pcphone.views.PcHistoryTabLayoutView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.AppLogger;
import unnamed.CareListAdapter;
import unnamed.FunctionSwitchReporter;
import unnamed.PropertySource;

public class CareSearchActivity extends BaseActivity {
    SearchModel searchModel;
    private MySearchBar searchBar;
    private PcHistoryTabLayoutView historyView;
    private EmptyView emptyView;
    private CareListAdapter adapter;

    private final Observer<ApiResponse2<PageBean<CareListBean>>> listObserver = this::onListLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_search);
        searchModel = new ViewModelProvider(this).get(SearchModel.class);

        searchBar = findViewById(R.id.my_search_bar);
        historyView = findViewById(R.id.erc_history_tab_layout_view);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setEmptyText(R.string.bbg_pcphone_string_no_search_data);
        emptyView.setErrorImage(R.mipmap.bbg_pcphone_default_no_care_people);
        ViewAnimator viewAnimator = findViewById(R.id.view_animator);
        // The type is set before refreshHistory so that the first history read uses it.
        historyView.setType("pc_care_list");
        historyView.refreshHistory();

        adapter = new CareListAdapter(this);
        adapter.setLoadMoreClickEnabled(true);
        adapter.setLoadMoreEnabled(true);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setLoadMoreListener(this::onLoadMore);
        RecyclerView list = findViewById(R.id.rv_list);
        list.addItemDecoration(new CommonDecoration(ContextCompat.getColor(this, R.color.bbg_public_color_gray_line)));
        adapter.bindRecyclerView(list);

        searchBar.setSearchBarListener(new MySearchBar.SearchBarListener() {
            @Override
            public void onRightClick(String searchText) {
                CareSearchActivity.this.finish();
                // No enter animation and a close-up exit, the reverse of the slide that
                // CareListActivity uses to open this page.
                CareSearchActivity.this.overridePendingTransition(0, R.anim.bbg_pcphone_close_up);
            }

            @Override
            public void onSearch(String searchText) {
                // Empty text only shows a toast; nothing is saved or requested.
                if (TextUtils.isEmpty(searchText)) {
                    showToast("请输入关键词");
                } else {
                    historyView.setSearchHistory(searchText);
                    viewAnimator.setDisplayedChild(1);
                    loadResults(true, searchText);
                }
            }

            @Override
            public void onTextChanged(String content) {
                // Only an emptied field resets the page; other edits leave the current results
                // until the next submit.
                if (TextUtils.isEmpty(content)) {
                    historyView.refreshHistory();
                    viewAnimator.setDisplayedChild(0);
                    adapter.clearData();
                    // With the keyword cleared, a later load-more would search with null.
                    adapter.setKeyword(null);
                }
            }
        });

        // A history label only fills the search bar; whether that also starts a search is up to
        // MySearchBar.
        historyView.setLabelListener((String content)->{ CareSearchActivity.this.fillSearchText(content);});
        searchModel.observeEmptyView(this,()->{return CareSearchActivity.this.getEmptyView();});
        searchModel.listLiveData.observe(this, listObserver);
    }
    private void onItemClick(View v, int pos, CareListBean data, int type) {
        Intent intent = new Intent(this, CareDetailActivity.class);
        intent.putExtra("unusualPersonId", data.carePersonId);
        startActivity(intent);
    }
    private void onLoadMore() {
        // Uses the keyword stored at the last submitted search, not the bar's current text, so
        // extra pages match the rows already shown.
        loadResults(false, adapter.getKeyword());
    }

    private void fillSearchText(String content) {
        searchBar.setEditText(content);
    }
    private EmptyView getEmptyView() {
        return emptyView;
    }
    private void loadResults(boolean isRefresh, String keyword) {
        // A new search clears old rows and stores the keyword before the request, so load-more and
        // the adapter both use it.
        if (isRefresh) {
            adapter.clearData();
            adapter.setKeyword(keyword);
            // Resets the empty-view state before the new request goes out.
            searchModel.getEmptyMode().setValue(Pair.create(0, null));
        }
        searchModel.loadList(isRefresh, keyword);
    }

    private void onListLoaded(final ApiResponse2<PageBean<CareListBean>> response) {
        List<CareListBean> list = response.getData() == null ? null : response.getData().appUnuPersonVOs;
        // As on the list page, the mode is that of the model's latest request.
        if (searchModel.isRefresh) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        boolean success = response.isSuccess();
        // a full page of 10 means more may follow
        adapter.finishLoadMore(success, list != null && list.size() >= 10);
        searchModel.executeForActivity(this, response, adapter.getData().size());
    }

    /**
     * viewModel: 支持 {@link SearchModel#loadList(boolean, String)} 搜索
     */
    public static final class SearchModel extends RxViewModel {
        private final PropertySource repository = new PropertySource();
        final MutableLiveData<ApiResponse2<PageBean<CareListBean>>> listLiveData = new MutableLiveData<>();
        /**
         * Zero-based page to ask for; each new search resets it and only a successful page
         * advances it, so a failed load-more asks for the same page again.
         */
        private int pageIndex = 0;
        private boolean isRefresh;

        public void loadList(boolean isRefresh, String keyword) {
            this.isRefresh = isRefresh;
            if (isRefresh) {
                this.pageIndex = 0;
            }

            // Ten per page, matching the full-page check in onListLoaded.
            repository.getCareList(pageIndex, 10, keyword)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::onListResult));
        }

        private void onListResult(final ApiResponse2<PageBean<CareListBean>> response) {
            listLiveData.setValue(response);
            boolean success = response.isSuccess();
            FunctionSwitchReporter.reportSwitch(7, success);
            if (success) {
                this.pageIndex++;
            } else {
                // A failure is logged with the whole response, and the page index stays where it
                // was.
                AppLogger.e("CareSearchActivity", "getList onCallFail() called with: e = [" + response + "]");
            }
        }
    }
}
