/*
 * Shows a paged list of abnormal-person reminders with pull-to-refresh and load-more, and dims a
 * row once its detail screen reports it handled. Refresh and load-more both go through loadData to
 * RemindModel.requestRemindList, which asks PropertySource for pages of 10 and posts each reply to
 * resultLiveData. onRemindResult then replaces or appends rows depending on the model's isRefresh
 * flag. The model owns the page counter and a generation number that drops replies belonging to
 * requests made before a later refresh. Tapping a row opens PropertyDetailActivity for a result,
 * and the id it returns is handed to RemindAdapter.markHandled.
 */
package hik.business.bbg.pcphone.ui.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.PropertyRemindListBean;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.List;

import unnamed.ApiResponse2;
import unnamed.AppLogger;
import unnamed.FunctionSwitchReporter;
import unnamed.PropertySource;

/**
 * 物管异常人员提醒首页
 */
public class PropertyRemindActivity extends BaseActivity {

    private RemindAdapter adapter;

    private EmptyView emptyView;
    private RemindModel model;
    /**
     * 处置信息页面REQUEST_CODE
     */
    private static int detailRequestCode = 1001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_list);
        // Taken from ViewModelProvider, so the same model, with its page counter and generation,
        // outlives configuration changes of this activity.
        model = new ViewModelProvider(this).get(RemindModel.class);
        TitleBar.fromActivity(this).setCenterTitle("异常人员列表").setLeftIconClickListener(this::onBackClick).setCenterTitle("异常人员列表")
                .setRightIconRes(R.mipmap.bbg_pcphone_ic_guanhuai_nor).setRightIconClickListener(this::onCareClick);

        emptyView = findViewById(R.id.empty_view);
        emptyView.setEmptyText(R.string.bbg_pcphone_string_no_remind);
        emptyView.setErrorImage(R.mipmap.bbg_public_img_no_data);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        adapter = new RemindAdapter(this);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setLoadMoreClickEnabled(true);
        // Load-more is switched on here; the adapter is told whether more pages exist after each
        // reply in onRemindResult.
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this::onLoadMore);

        adapter.bindRecyclerView(findViewById(R.id.rv_list));

        // The model sets its refreshing state true when a refresh request starts and false when
        // that refresh's reply arrives, and this keeps the swipe spinner in step with it.
        model.observeRefreshing(this, refreshLayout::setRefreshing);
        model.observeEmptyView(this, this::getEmptyView);

        // data
        model.resultLiveData.observe(this, resultObserver);

        // The first load is a refresh, so it starts from page 0 and replaces any rows.
        loadData(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击跳转：关怀的人
     * @param view
     */
    private void onCareClick(View view) {
        startActivity(new Intent(this, CareListActivity.class));
    }

    private void onRefresh() {
        loadData(true);
    }

    private void onItemClick(View view, int position, PropertyRemindListBean item, int viewType) {
        Intent intent = new Intent(this, PropertyDetailActivity.class);
        intent.putExtra("unusualPersonId", item.unusualPersonId);
        startActivityForResult(intent, detailRequestCode);
    }

    private void onLoadMore() {
        loadData(false);
    }

    private EmptyView getEmptyView() {
        return emptyView;
    }


    public void loadData(boolean refresh) {
        model.requestRemindList(refresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail request that carries an Intent is acted on; a
        // cancelled detail screen leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == detailRequestCode
                && data != null) {
            // 刷新单个数据的状态
            String unusualPersonId = data.getStringExtra("handleType");
            // The id comes from the "handleType" extra; markHandled ignores null, so a result
            // without that extra changes nothing.
            adapter.markHandled(unusualPersonId);
        }

    }

    /**
     * As a field initializer this is assigned before onCreate runs, so it is already set when it
     * is registered there.
     */
    private final Observer<ApiResponse2<PageBean<PropertyRemindListBean>>> resultObserver = this::onRemindResult;

    /**
     * This reads model.isRefresh, which matches the request this response belongs to. It decides whether
     * the page replaces the rows or is appended to them. On failure, response.getData() can be
     * null, so data is null here.
     */
    private void onRemindResult(ApiResponse2<PageBean<PropertyRemindListBean>> response) {
        List<PropertyRemindListBean> data = response.getData() == null ? null : response.getData().appUnuPersonVOs;
        if (model.isRefresh) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        boolean isSuccess = response.isSuccess();
        // The second argument says whether another page may exist: a full page of 10 or more rows
        // allows more, and 7 rows or a null list ends load-more.
        adapter.finishLoadMore(isSuccess, data != null && data.size() >= 10);

        // Receives the row count after the merge, so the model can judge emptiness from the whole
        // list, not just this page.
        model.executeForActivity(this, response, adapter.getData().size());
    }

    /**
     * Binds each reminder to one row layout; handleType 2 is the handled state, and any other
     * value is shown as pending.
     */
    static final class RemindAdapter extends SuperAdapter<PropertyRemindListBean> {
        public RemindAdapter(Context context) {
            super(context);
        }

        /**
         * Marks only the first row with a matching id that is not yet handled, then redraws just
         * that row; an already handled match is skipped and the search continues.
         */
        public void markHandled(String unusualPersonId) {
            if (unusualPersonId == null) {
                return;
            }
            for (PropertyRemindListBean bean : getData()) {
                if (TextUtils.equals(bean.unusualPersonId, unusualPersonId) && bean.handleType != 2) {
                    bean.handleType = 2;
                    updateItem(bean);
                    break;
                }
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.bbg_pcphone_item_abnormal_remind;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int itemLayoutId, int position, @NonNull PropertyRemindListBean item) {
            holder.setText(R.id.tv_name, item.carePersonName);
            holder.setText(R.id.tv_time, "累计 " + item.longTimeNoSee + " 未出现");
            // Both branches set alpha on all three views because row holders are reused; without
            // the reset to 1, a pending row bound into a holder that showed a handled row would
            // stay dimmed at 0.3.
            if (item.handleType == 2) {
                holder.setImageDrawable(R.id.iv_state, ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_ytg));
                holder.getView(R.id.tv_time).setAlpha(0.3f);
                holder.getView(R.id.tv_name).setAlpha(0.3f);
                holder.getView(R.id.iv_icon_time).setAlpha(0.3f);

            } else {
                holder.setImageDrawable(R.id.iv_state, ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_dsh));
                holder.getView(R.id.tv_time).setAlpha(1f);
                holder.getView(R.id.tv_name).setAlpha(1f);
                holder.getView(R.id.iv_icon_time).setAlpha(1f);
            }
        }
    }

    /**
     * Holds the paging state and posts each page reply to resultLiveData for the activity to
     * merge.
     */
    public static final class RemindModel extends RxViewModel {
        private final PropertySource repository = new PropertySource();

        final MutableLiveData<ApiResponse2<PageBean<PropertyRemindListBean>>> resultLiveData = new MutableLiveData<>();

        /**
         * Index of the next page to request, starting at 0.
         */
        private int pageIndex = 0;
        /**
         * Tells the observer whether the reply now in resultLiveData came from a refresh.
         */
        private boolean isRefresh;
        /**
         * Raised on every refresh, so replies to any request issued before it can be recognised
         * and dropped.
         */
        private int generation;

        /**
         * A refresh resets paging and raises the generation; load-more continues from the current
         * page index.
         */
        public void requestRemindList(boolean isRefresh) {
            this.isRefresh = isRefresh;
            if (isRefresh) {
                pageIndex = 0;
                generation++;
                getRefreshing().setValue(true);
            }
            final int requestGeneration = generation;
            // The current page is requested and then the index moves on: a refresh asks for page 0
            // and leaves 1, the next load-more asks for page 1 and leaves 2.
            repository.getRemindList(pageIndex++, 10)
                    .compose(Transformers.singleSchedulers()).compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, response -> {
                        // Example: a load-more sent at generation 3 answers after a refresh raised
                        // it to 4, so its rows are not appended to the new list; the reply is
                        // dropped before its failure path runs.
                        if (requestGeneration == generation) {
                            // isRefresh here is the method parameter captured for this request,
                            // not the field, which a later load-more may already have changed.
                            onRemindLoaded(isRefresh, response);
                        }
                    }));
        }

        private void onRemindLoaded(boolean refresh, ApiResponse2<PageBean<PropertyRemindListBean>> response) {
            // Restores the flag for this reply before posting it, because the observer reads
            // model.isRefresh while setValue dispatches, and a load-more issued meanwhile may have
            // set it to false.
            this.isRefresh = refresh;
            if (refresh) {
                getRefreshing().setValue(false);
            }
            resultLiveData.setValue(response);
            boolean success = response.isSuccess();
            FunctionSwitchReporter.reportSwitch(9, success);
            if (!success) {
                // Steps the index back so the next load-more asks for the page that failed again
                // instead of skipping it.
                pageIndex--;
                AppLogger.e("PropertyRemindActivity", "getRemindList onCallFail() called with: e = [" + response + "]");
            }
        }
    }
}
