/*
 * Shows a paged list of abnormal-absence reminders for the signed-in person, with pull-to-refresh
 * and load-more. The activity passes refresh and load-more requests to RemindModel, which fetches
 * pages of 10 from OwnerSource, tracks the page index and publishes each response through
 * remindLiveData. onRemindResult then replaces or appends the adapter's data according to the
 * model's isRefreshing flag. Tapping an item opens its detail screen, and a successful result
 * marks the matching row as handled in place. A dismissible care tip is shown on each start while
 * the stored preference allows it.
 */
package hik.business.bbg.pcphone.ui.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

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
import hik.business.bbg.pcphone.owner.OwnerDetailActivity;
import hik.business.bbg.pcphone.owner.OwnerFamilyActivity;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.data.bean.RemindBean;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import java.util.List;

import unnamed.AppLogger;
import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.FunctionSwitchReporter;
import unnamed.HiAccountUtils;
import unnamed.OwnerSource;
import unnamed.PcPhoneSharedPrefs;

/**
 * 功能：异常提醒
 */
public class OwnerRemindActivity extends BaseActivity {

    private LinearLayout careLayout;

    /**
     * Matched in onActivityResult so that only results from the detail screen opened by
     * onItemClick update the list.
     */
    private static int requestCode = 1001;

    private RemindAdapter adapter;

    private EmptyView emptyView;

    private RemindModel model;

    /**
     * Routes every response the model publishes into onRemindResult, including the immediate
     * failure for a missing person ID.
     */
    private Observer<ApiResponse2<PageBean<RemindBean>>> observer = this::onRemindResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_owner_remind_list);

        model = new ViewModelProvider(this).get(RemindModel.class);

        TitleBar.fromActivity(this)
                .setCenterTitle("异常提醒")
                .setLeftIconClickListener(this::onBackClick)
                .setRightIconRes(R.mipmap.bbg_pcphone_ic_guanhuai_nor)
                .setRightIconClickListener(this::onOpenFamilyClick);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::reloadData);

        emptyView = findViewById(R.id.empty_view);
        careLayout = findViewById(R.id.ll_glide);
        findViewById(R.id.tv_open_care).setOnClickListener(this::onTipClosed);

        // Load-more is enabled on the adapter, and its listener asks for the next page through
        // requestData(false).
        adapter = new RemindAdapter(this);
        adapter.setLoadMoreClickEnabled(true);
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this::loadNextPage);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.bindRecyclerView(findViewById(R.id.rv_list));

        // The refresh spinner and the empty view are driven by the model's state; the empty view
        // is handed over through getEmptyView.
        model.observeRefreshing(this, refreshLayout::setRefreshing);
        model.observeEmptyView(this, this::getEmptyView);
        model.remindLiveData.observe(this, observer);

        // The first page is requested as a refresh, so the page index starts from 0.
        requestData(true);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opening the family screen also turns the care tip off in the stored preferences, so onStart
     * hides it when the user comes back.
     */
    private void onOpenFamilyClick(View view) {
        startActivity(new Intent(this, OwnerFamilyActivity.class));

        // 关闭Glide提示
        PcPhoneSharedPrefs.getInstance().disableGlide();
    }

    private void reloadData() {
        requestData(true);
    }

    /**
     * Hides the tip now, and the stored flag keeps it hidden on later starts through onStart.
     */
    private void onTipClosed(View view) {
        // 关闭Glide提示
        PcPhoneSharedPrefs.getInstance().disableGlide();

        careLayout.setVisibility(View.GONE);
    }

    private void loadNextPage() {
        requestData(false);
    }

    private void onItemClick(View view, int position, RemindBean remindBean, int viewType) {
        Intent intent = new Intent(this, OwnerDetailActivity.class);
        intent.putExtra("unusualPersonId", remindBean.unusualPersonId);
        startActivityForResult(intent, requestCode);
    }

    private EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * The stored flag is checked again on every start, so a tip turned off from either path stays
     * hidden after returning to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 按设置显示Glide提示
        careLayout.setVisibility(PcPhoneSharedPrefs.getInstance().isGlideEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * @param isRefreshing true 刷新，false 加载更多
     */
    public void requestData(boolean isRefreshing) {
        // 获取提醒列表
        model.loadRemindList(HiAccountUtils.getPersonId(), isRefreshing);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the detail screen that carries data is handled. The
        // returned handleType extra holds the person ID that is compared with unusualPersonId.
        if (resultCode == RESULT_OK && requestCode == OwnerRemindActivity.requestCode && data != null) {
            // 处理完成
            String remindId = data.getStringExtra("handleType");
            // Marks only the first matching row that is not yet in state 2, then stops, and
            // updates just that row without reloading the list. If no row matches, nothing
            // changes.
            for (RemindBean remindBean : adapter.getData()) {
                if (TextUtils.equals(remindBean.unusualPersonId, remindId) && remindBean.handleType != 2) {
                    // 直接更新数据
                    remindBean.handleType = 2;
                    adapter.updateItem(remindBean);
                    break;
                }
            }
        }
    }

    private void onRemindResult(ApiResponse2<PageBean<RemindBean>> response) {
        List<RemindBean> list;
        // A response without data yields a null list, which is passed to setData or addData as it
        // is.
        if (response.getData() == null) {
            list = null;
        } else {
            list = response.getData().appUnuPersonVOs;
        }
        // 刷新时替换数据，加载更多时追加
        if (model.isRefreshing) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        boolean success = response.isSuccess();
        // More pages are assumed only when this page came back full. With the page size of 10, a
        // page of 10 items keeps load-more on, and a page of 7 ends it.
        adapter.finishLoadMore(success, list != null && list.size() >= 10);
        // Passes the response and the adapter's total item count, taken after the merge, to the
        // model's executeForActivity.
        model.executeForActivity(this, response, adapter.getData().size());
    }

    /**
     * Binds each reminder row: the person's name, the days-absent text, and an icon for the
     * handling state.
     */
    static final class RemindAdapter extends SuperAdapter<RemindBean> {

        public RemindAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.bbg_pcphone_item_abnormal_remind;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder viewHolder, int position, int itemType, @NonNull RemindBean remindBean) {
            // 人员名字
            viewHolder.setText(R.id.tv_name, remindBean.carePersonName);

            // 已经累计多少天未出现
            viewHolder.setText(R.id.tv_time, "累计 " + remindBean.longTimeNoSee + " 未出现");

            // State 2 means handled, so the row gets the handled icon and is dimmed to 30%
            // opacity. The else branch sets opacity back to full because row views are reused for
            // other items.
            if (remindBean.handleType == 2) {
                viewHolder.setImageDrawable(R.id.iv_state, ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_ytg));
                viewHolder.getView(R.id.tv_time).setAlpha(0.3f);
                viewHolder.getView(R.id.tv_name).setAlpha(0.3f);
                viewHolder.getView(R.id.iv_icon_time).setAlpha(0.3f);
            } else {
                viewHolder.setImageDrawable(R.id.iv_state, ContextCompat.getDrawable(context, R.mipmap.bbg_pcphone_fugl_zt_dsh));
                viewHolder.getView(R.id.tv_time).setAlpha(1f);
                viewHolder.getView(R.id.tv_name).setAlpha(1f);
                viewHolder.getView(R.id.iv_icon_time).setAlpha(1f);
            }
        }
    }

    /**
     * Keeps paging state between requests and publishes each page response through remindLiveData.
     * pageIndex moves forward when a request is sent and is stepped back after some failures.
     */
    public static final class RemindModel extends RxViewModel {

        /**
         * 数据仓库
         */
        private final OwnerSource repository = new OwnerSource();

        /**
         * 页索引
         */
        private int pageIndex = 0;

        /**
         * 刷新
         */
        private boolean isRefreshing;

        /**
         * Observed by the activity; each value is either a server page response or a failure
         * created locally.
         */
        final MutableLiveData<ApiResponse2<PageBean<RemindBean>>> remindLiveData = new MutableLiveData<>();

        /**
         * 请求列表数据
         *
         * @param personId     人员ID
         * @param isRefreshing true 刷新，false 加载更多
         */
        public void loadRemindList(String personId, boolean isRefreshing) {
            // With no person ID, no request is made and pageIndex and isRefreshing are left
            // unchanged, but the failure still reaches the activity's observer.
            if (TextUtils.isEmpty(personId)) {
                // 回调加载失败
                remindLiveData.setValue(ApiResults.failure("获取人员信息失败"));
                return;
            }

            this.isRefreshing = isRefreshing;

            // A refresh starts again from page 0 and shows the spinner; load-more keeps the
            // current index.
            if (isRefreshing) {
                pageIndex = 0;
                getRefreshing().setValue(true);
            }

            // Post-increment: the request uses the current index while pageIndex already points at
            // the next page, so after a refresh for page 0, load-more calls ask for pages 1, 2 and
            // 3.
            int page = pageIndex++;
            repository.getRemindList(personId, page, 10)
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(r -> {
                        // 过期的加载更多结果（期间已刷新）直接丢弃
                        if (isRefreshing || page == pageIndex - 1) {
                            // Refresh results are always applied. A load-more result is applied
                            // only if no later request has moved pageIndex. For example: refresh
                            // (page 0, pageIndex 1), load-more (page 1, pageIndex 2), then another
                            // refresh (page 0, pageIndex 1). The late page 1 now fails the check 1
                            // == 0 and is dropped.
                            onRemindLoaded(isRefreshing, r);
                        }
                    }));
        }


        /**
         * 加载回调
         *
         * @param isRefreshing true 刷新，false 加载更多
         * @param response     数据集合
         */
        private void onRemindLoaded(boolean isRefreshing, ApiResponse2<PageBean<RemindBean>> response) {
            // Only a refresh stops the spinner, since only a refresh started it.
            if (isRefreshing) {
                getRefreshing().setValue(false);
            }

            // Set again before setValue so the observer reads the mode of this response, not the
            // mode of a newer request.
            this.isRefreshing = isRefreshing;
            remindLiveData.setValue(response);

            boolean success = response.isSuccess();
            // 上报埋点
            FunctionSwitchReporter.reportSwitch(4, success);

            // On failure the index is stepped back so the next load-more asks for the failed page
            // again: if page 2 fails, pageIndex goes from 3 back to 2. At pageIndex 1 or below it
            // is left as it is.
            if (!success) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                AppLogger.e("OwnerRemindActivity", "getRemindList onCallFail() called with: e = [" + response + "]");
            }
        }

    }
}
