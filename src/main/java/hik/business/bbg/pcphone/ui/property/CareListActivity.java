/*
 * Shows the paged list of cared-for persons with pull-to-refresh, load-more, a search entry and a
 * tap-through to the detail page. The nested ListModel keeps the page index, the mode of the
 * latest request and a refresh generation. The activity asks it for the first page (refresh) or
 * the next page and receives each response through its LiveData. onListLoaded replaces or appends
 * the adapter's rows according to that mode, tells the adapter whether more pages may exist, and
 * hands the response and total count back to the model for the empty view.
 */
package hik.business.bbg.pcphone.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.CareListBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.CareListAdapter;
import unnamed.FunctionSwitchReporter;
import unnamed.PropertySource;

/**
 *  关怀人员列表页面
 */
public class CareListActivity extends BaseActivity {

    private final Observer<ApiResponse2<PageBean<CareListBean>>> listObserver = this::onListLoaded;

    private ListModel listModel;
    private EmptyView emptyView;
    private CareListAdapter listAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_list);

        listModel = new ViewModelProvider(this).get(ListModel.class);

        TitleBar titleBar = TitleBar.fromActivity(this);
        titleBar.setCenterTitle("关怀人员列表")
                .setLeftIconClickListener(this::onBackClicked)
                .setRightIconRes(R.mipmap.bbg_public_ic_search_black)
                .setRightIconClickListener(this::onSearchClick);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setEmptyText(R.string.bbg_pcphone_string_no_care_people);
        emptyView.setErrorImage(R.mipmap.bbg_pcphone_default_no_care_people);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        listAdapter = new CareListAdapter(this);
        listAdapter.setLoadMoreClickEnabled(true);
        listAdapter.setLoadMoreEnabled(true);
        listAdapter.setLoadMoreListener(this::onLoadMore);
        listAdapter.setOnItemClickListener(this::onItemClick);

        RecyclerView mRvList = findViewById(R.id.rv_list);
        mRvList.addItemDecoration(new CommonDecoration(ContextCompat.getColor(this,
                R.color.bbg_public_color_gray_line)));
        listAdapter.bindRecyclerView(mRvList);

        // The model drives the swipe spinner and the empty view; the activity only supplies the
        // spinner setter and the view itself.
        listModel.observeRefreshing(this, refreshLayout::setRefreshing);
        listModel.observeEmptyView(this, this::getEmptyView);
        listModel.listLiveData.observe(this, listObserver);

        loadList(true);
    }

    /************************View Click***********************/

    private void onBackClicked(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        Intent intent = new Intent(this, CareSearchActivity.class);
        startActivity(intent);
        // Applies the search page's slide-in and this page's exit animation; it must follow
        // startActivity to take effect.
        overridePendingTransition(R.anim.bbg_pcphone_start_down, R.anim.bbg_pcphone_close_up);
    }

    private void onRefresh() {
        loadList(true);
    }

    private void onLoadMore() {
        loadList(false);
    }

    private void onItemClick(View v, int pos, CareListBean data, int type) {
        Intent intent = new Intent(this, CareDetailActivity.class);
        // Passes carePersonId under the key that CareDetailActivity reads.
        intent.putExtra("unusualPersonId", data.carePersonId);
        startActivity(intent);
    }

    /*********************Others**********************/

    private EmptyView getEmptyView() {
        return emptyView;
    }

    private void loadList(boolean refresh) {
        listModel.loadList(refresh);
    }

    private void onListLoaded(final ApiResponse2<PageBean<CareListBean>> response) {
        // A null body gives a null list, which still goes to the adapter.
        List<CareListBean> list = response.getData() == null ? null : response.getData().appUnuPersonVOs;
        // The mode comes from the model's most recent loadList call, not necessarily from the
        // request that produced this response.
        if (listModel.isRefresh) {
            listAdapter.setData(list);
        } else {
            listAdapter.addData(list);
        }
        boolean success = response.isSuccess();
        // a full page of 10 means more may follow
        listAdapter.finishLoadMore(success, list != null && list.size() >= 10);
        // The count is the adapter's total after this page was merged.
        listModel.executeForActivity(this, response, listAdapter.getData().size());
    }


    /**
     * 关怀人员列表接口调度器:
     * 支持 {@link #loadList(boolean)} 方法分页
     */
    public static final class ListModel extends RxViewModel {
        private final PropertySource repository = new PropertySource();
        final MutableLiveData<ApiResponse2<PageBean<CareListBean>>> listLiveData = new MutableLiveData<>();
        /**
         * Zero-based page to request; a refresh resets it and only a success advances it, so a
         * failed load-more retries the same page.
         */
        private int pageIndex = 0;
        /**
         * Raised on every refresh; a load-more captures it and drops its result if a refresh has
         * started since.
         */
        private int refreshGeneration;
        private boolean isRefresh;

        public void loadList(final boolean isRefresh) {
            this.isRefresh = isRefresh;
            if (isRefresh) {
                this.pageIndex = 0;
                refreshGeneration++;
                getRefreshing().setValue(true);
            }
            // Example: a load-more for page 2 captures generation 3; the user then pulls to
            // refresh and the generation becomes 4, so the page 2 reply is dropped while the
            // refresh reply is kept.
            final int generation = refreshGeneration;
            // Ten per page, matching the full-page check in onListLoaded; the search page passes a
            // keyword here instead of null.
            repository.getCareList(pageIndex, 10, null)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> {
                        // A load-more result that a later refresh has superseded is discarded.
                        if (isRefresh || generation == refreshGeneration) {
                            onListResult(isRefresh, response);
                        }
                    }));
        }

        private void onListResult(final boolean isRefresh, final ApiResponse2<PageBean<CareListBean>> response) {
            if (isRefresh) {
                // Only a refresh raised the spinner, so only a refresh lowers it.
                getRefreshing().setValue(false);
            }

            listLiveData.setValue(response);
            boolean success = response.isSuccess();
            FunctionSwitchReporter.reportSwitch(7, success);
            if (success) {
                // Example: a refresh requests page 0 and moves the index to 1, so the next
                // load-more asks for page 1.
                this.pageIndex++;
            }
        }
    }
}
