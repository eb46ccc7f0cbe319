/*
 * Shows the list of audits the owner has to review and reloads it after a review is made. onCreate
 * shows a no-room fragment and stops if the cache has no current room; otherwise it creates
 * AuditViewModel, inflates the real layout, sets up the list, registers the LiveData observers and
 * then requests the list. The view model fetches the list from CpamsSource, logs the operation,
 * posts the response and clears the loading flag. Tapping an item opens the detail screen with
 * request code 17, and a RESULT_OK for that code triggers another load.
 */
package hik.business.bbg.cpaphone.ui.owner.audit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AuditItem;
import hik.business.bbg.cpaphone.log.LogType;
import hik.business.bbg.cpaphone.ui.owner.room.empty.NoRoomFragment;
import hik.business.bbg.cpaphone.views.recycler.SimpleItemDecoration;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import unnamed.CpaDisplayUtils;
import unnamed.CpamsSource;
import unnamed.HomeRepository;
import unnamed.OperationLogger;
import unnamed.PageResult;
import unnamed.ResourceUtils;

public class AuditActivity extends BaseActivity {

    private AuditViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private AuditAdapter adapter;

    /**
     * Holds the loading flag and the latest audit response as LiveData, so both survive
     * configuration changes and reach the activity through its observers.
     */
    public static final class AuditViewModel extends RxViewModel {
        private final CpamsSource repository;
        private final MutableLiveData<Boolean> loading;
        private final MutableLiveData<ApiResponse2<PageResult<AuditItem>>> auditData
                = new MutableLiveData<>();

        public AuditViewModel() {
            loading = new MutableLiveData<>(false);
            repository = HomeRepository.getInstance().getCpamsSource();
        }

        public void loadAuditList() {
            // postValue is used because the flag may be set off the main thread; the spinner turns
            // on before the request starts.
            loading.postValue(true);

            repository.getAuditList()
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, this::handleResult));
        }

        /**
         * Runs for both success and failure, so the operation log records each attempt with its
         * success flag before the result is published.
         */
        private void handleResult(ApiResponse2<PageResult<AuditItem>> res) {
            OperationLogger.logOperation(LogType.TYPE_GET_AUDITLIST, res.isSuccess());

            // The string response code is parsed to an int; only one specific code replaces the
            // server message with a local string.
            int code = ApiResults.parseIntOrDefault(res.getCode());
            // no permission: the user has no room to audit
            boolean shouldHideRoom = (420606466 == code);
            if (shouldHideRoom) {
                res.setMsg(ResourceUtils.getString(R.string.bbg_cpaphone_no_permission_no_room));
            }

            // Data is posted before loading is cleared, so the list is updated by the time the
            // spinner stops.
            auditData.postValue(res);
            loading.postValue(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbg_cpaphone_activity_layout_delegate);
        TitleBar.fromActivity(this)
                .setCenterTitleRes(R.string.bbg_cpaphone_audit)
                .setLeftIconClickListener(this::onBackClick);

        // Without a current room, the no-room fragment fills the content area and the early return
        // skips creating the view model and the list.
        if (HomeRepository.getInstance().getHomeCache().getCurrentRoom() == null) {
            NoRoomFragment
                    .newInstance(3)
                    .show(getSupportFragmentManager(), R.id.fl_content);
            return;
        }

        viewModel = new ViewModelProvider(this).get(AuditViewModel.class);

        ViewStub vsRealContent = findViewById(R.id.vs_real_content);
        vsRealContent.setLayoutResource(R.layout.bbg_cpaphone_activity_audit);
        // The audit layout lives in a ViewStub; the views looked up below exist only after this
        // inflate.
        vsRealContent.inflate();

        RecyclerView recyclerView = findViewById(R.id.recycler_audit);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::refreshData);

        emptyView = findViewById(R.id.empty_view);

        int padding = (int) getResources().getDimension(R.dimen.bbg_cpaphone_padding_vert_12dp);

        // The same padding is applied on all four sides of each item.
        recyclerView.addItemDecoration(new SimpleItemDecoration(padding, padding, padding, padding));
        adapter = new AuditAdapter(this);
        // The adapter hands back untyped data; the cast assumes every item it holds is an
        // AuditItem.
        adapter.setOnItemClickListener((v, position, data, type) -> onItemClick(v, position, (AuditItem) data, type));
        adapter.linear(recyclerView);

        // Observers are registered before the first load is requested.
        loadAudits();

        // load data
        viewModel.loadAuditList();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void refreshData() {
        viewModel.loadAuditList();
    }

    private void onItemClick(View v, int position, AuditItem data, int type) {
        // Request code 17 must match the check in onActivityResult, otherwise a finished review
        // would not reload the list.
        Navigator.of(this, AuditDetailActivity.class)
                .withExtra("extra_audit_item", data)
                .startForResult(17);
    }

    private void loadAudits() {
        // The empty view is passed as a supplier, so the view model reads the field when it needs
        // it.
        viewModel.observeEmptyView(this, this::getEmptyView);
        viewModel.auditData.observe(this, this::onAuditLoaded);
        viewModel.loading.observe(this, this::showRefreshing);
    }

    private EmptyView getEmptyView() {
        return emptyView;
    }

    private void onAuditLoaded(ApiResponse2<PageResult<AuditItem>> res) {
        PageResult<AuditItem> resData = res.getData();
        // A response with no data gives the adapter a null list.
        List<AuditItem> list = resData == null ? null : resData.getList();
        adapter.setData(list);

        // The view model's helper receives both the response and the item count now in the
        // adapter, for example a successful response with 0 items versus a failed one.
        viewModel.executeForActivity(this, res, adapter.getData().size());
    }

    /**
     * When the swipe layout is visible its spinner follows the flag; otherwise only true shows
     * loading in the empty view, and false leaves that view as it is.
     */
    private void showRefreshing(Boolean aBoolean) {
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setRefreshing(aBoolean);
        } else if (aBoolean) {
            emptyView.showLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the detail screen reloads; a cancel keeps the current list.
        if (resultCode == RESULT_OK && requestCode == 17) {
            viewModel.loadAuditList();
        }
    }

    static final class AuditAdapter extends RecyclerAdapter {

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int type,
                                   @NonNull Object data) {
            bindItem(holder, position, type, (AuditItem) data);
        }

        public AuditAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.bbg_cpaphone_recycler_item_audit;
        }

        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int type,
                                @NonNull AuditItem data) {

            // relatedType 1 gets the blue badge and every other value the green one; the badge
            // text also comes from relatedType.
            boolean isTenant = data.relatedType == 1;
            int bgRes = isTenant
                    ? R.drawable.bbg_cpaphone_bg_blue_2
                    : R.drawable.bbg_cpaphone_bg_green_2;

            holder.setText(R.id.tv_name, data.name)
                    .setText(R.id.tv_identity, CpaDisplayUtils.getRelationText(data.relatedType))
                    .setBackgroundRes(R.id.tv_identity, bgRes)
                    .setText(R.id.tv_address, CpaDisplayUtils.formatNameWithSpace(data.roomPathName))
                    .setImageRes(R.id.iv_status, CpaDisplayUtils.getCheckResultIconRes(data.checkStatus));
        }
    }
}
