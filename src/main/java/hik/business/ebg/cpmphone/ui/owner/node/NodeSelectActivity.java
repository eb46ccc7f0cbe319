/*
 * Lists the nodes linked to the signed-in person and lets the user pick one, which is returned to
 * the caller. onCreate wires the pull-to-refresh, the list and the empty view to the nested
 * NodeModel, whose refreshing flag and nodesResult LiveData drive the UI. Each refresh refetches
 * and refilters the whole list. The node id passed in by the caller marks the current row and
 * decides whether a tap produces a result.
 */
package hik.business.ebg.cpmphone.ui.owner.node;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.NodeItem;

import java.util.Iterator;
import java.util.List;

import unnamed.ApiResponse2;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.PageResult;
import unnamed.PaymentSources;

/**
 * 房屋列表
 */
public class NodeSelectActivity extends BaseActivity {
    private NodeModel              viewModel;
    private SuperAdapter<NodeItem> adapter;
    /**
     * Room code of the node the caller has already chosen, read from extra_node_id; it may be
     * null.
     */
    private String                 currentNodeId;

    @Override
    public void onCreate(@Nullable Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.cpmphone_activity_node_select);
        currentNodeId = getIntent().getStringExtra("extra_node_id");
        viewModel = new ViewModelProvider(this).get(NodeModel.class);

        TitleBar.fromActivity(this).setCenterTitleRes(R.string.cpmphone_pick_node)
                .setLeftIconClickListener(this::onBackClicked);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::refreshNodes);
        EmptyView emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new CommonDecoration(getColorInt(R.color.bbg_public_color_gray_line)));
        adapter = createAdapter();
        adapter.setOnItemClickListener(this::onItemClicked);
        adapter.bindRecyclerView(recyclerView);

        viewModel.getRefreshing().observe(this, refreshLayout::setRefreshing);
        viewModel.nodesResult.observe(this, nodes -> renderState(emptyView, nodes));

        // Initial load; swipe-to-refresh calls the same method later.
        refreshNodes();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onItemClicked(View view, int viewType, NodeItem item, int pos) {
        // Tapping the already selected node finishes without setting a result, so the caller gets
        // the default cancelled result.
        if (!TextUtils.equals(currentNodeId, item.getRoomCode()))
            setResult(RESULT_OK, new Intent().putExtra("data_node", item));
        finish();
    }

    private void renderState(EmptyView emptyView, ApiResponse2<PageResult<NodeItem>> response) {
        PageResult<NodeItem> data = response.getData();
        adapter.setData(data == null ? null : data.getList());
        // An empty list on success shows the empty state and on failure shows the server message;
        // any items hide the empty view.
        if (adapter.getData().isEmpty()) {
            if (response.isSuccess()) emptyView.showEmpty();
            else emptyView.showError(response.getMsg());
        } else {
            emptyView.hide();
        }
    }

    private void refreshNodes() {
        // Passes false, so onNodesFetched applies the check-status filter rather than dropping
        // every related node.
        viewModel.fetchNodes(false);
    }

    private SuperAdapter<NodeItem> createAdapter() {
        return new SuperAdapter<NodeItem>(this) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.cpmphone_recycler_node;
            }

            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType,
                                    @NonNull NodeItem item) {
                // Compares by room code, the same key onItemClicked uses, so the tag marks the row
                // the caller sent in.
                boolean selected = TextUtils.equals(currentNodeId, item.getRoomCode());
                String name = CpmUtil.trimColons(item.getRoomPathName());
                holder.setText(R.id.tv_node_name, name).setVisibility(R.id.tv_node_tag, selected ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }

    public static final class NodeModel extends RxViewModel {
        /**
         * Private, but read by the enclosing activity, which Java allows for nested classes.
         */
        private final MutableLiveData<ApiResponse2<PageResult<NodeItem>>> nodesResult = new MutableLiveData<>();

        public void fetchNodes(boolean paged) {
            getRefreshing().setValue(true);
            // Loads all nodes for the current person id in one request; paged only changes how the
            // result is filtered.
            PaymentSources.getInstance().getPaymentSourceV2().getNodes(HiAccountUtils.getPersonId())
                    .compose(Transformers.singleSchedulers())
                    .compose(getTransformer())
                    .subscribe(Observers.responseObserver(false, resp -> onNodesFetched(paged, resp)));
        }

        private void onNodesFetched(boolean paged, ApiResponse2<PageResult<NodeItem>> response) {
            getRefreshing().setValue(false);
            if (response.isSuccess() && response.getData() != null) {
                List<NodeItem> items = response.getData().getList();
                if (CollectionUtils.isNotEmpty(items)) for (Iterator<NodeItem> it = items.iterator(); it.hasNext(); ) {
                    NodeItem item = it.next();
                    int type = item.getRelatedType();
                    // Nodes with related type 0 are always kept; other nodes are all dropped when
                    // paged is true, and otherwise kept only when their check status is 1.
                    if (type == 0) continue;
                    // Removal goes through the iterator, which avoids a concurrent-modification
                    // error while looping over the same list.
                    if (paged) it.remove();
                    else if (item.getCheckStatus() != 1) it.remove();
                }
            }
            // postValue hands the value to the main thread asynchronously, unlike the synchronous
            // setValue on the refreshing flag above.
            nodesResult.postValue(response);
        }
    }

}
