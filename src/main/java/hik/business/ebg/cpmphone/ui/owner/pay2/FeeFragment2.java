/*
 * Shows the property bills of one room node, with pull-to-refresh, a room path switcher and a
 * records button. The fragment hands a preferred room code to FeeModel, observes its LiveData, and
 * calls loadFees whenever the data may have changed: on first view, on refresh, after a node
 * change and on order events. FeeModel first resolves a room code, fetching the person's node list
 * when no node is set yet. It then requests the bills, and on a refresh also the pay records that
 * decide whether the records button shows. Results come back through the fees, currentNode,
 * nodeCount and hasOrders LiveData.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.cpaphone.entry.IRoomEntry;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.model.BBGException;
import hik.business.bbg.publicbiz.mvvm.RxViewModel;
import hik.business.bbg.publicbiz.util.rxjava.Observers;
import hik.business.bbg.publicbiz.util.rxjava.Transformers;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.FeeItem;
import hik.business.ebg.cpmphone.data.bean.NodeItem;
import hik.business.ebg.cpmphone.data.bean.PayRecordRes2;
import hik.business.ebg.cpmphone.data.bean.Room;
import hik.business.ebg.cpmphone.ui.base.LoadingContainer;
import hik.business.ebg.cpmphone.ui.owner.node.NodeSelectActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.base.BaseFeeAdapter;
import hik.business.ebg.cpmphone.ui.owner.pay2.detail.FeeDetailActivity;
import hik.business.ebg.cpmphone.ui.owner.pay2.record.PayRecordActivity2;
import hik.business.ebg.cpmphone.views.FeeItemView;
import hik.common.hi.framework.manager.HiModuleManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiResponse2;
import unnamed.ApiResults;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.CpmUtil;
import unnamed.HiAccountUtils;
import unnamed.ItemViewHolder;
import unnamed.PageResult;
import unnamed.PaymentSources;
import unnamed.PaymentSourceV2;
import com.blankj.utilcode.util.StringUtils;
import unnamed.RoomInfo2;

/**
 * 缴费 Fragment
 */
public class FeeFragment2 extends BaseFragment {

    /**
     * Host activity, cast in onAttach; it supplies the title bar that holds the records button.
     */
    private LoadingContainer container;
    private FeeModel viewModel;

    private SwipeRefreshLayout refreshLayout;

    private ItemViewHolder nodeSwitcher;

    private EmptyView emptyView;
    private BaseFeeAdapter<FeeItem> feeAdapter;

    /**
     * Stores the room code under extra_room_code. onCreate reads it back and falls back to the
     * current room when it is empty, so a null code is accepted.
     */
    public static FeeFragment2 newInstance(String roomCode) {
        Bundle args = new Bundle();
        args.putString("extra_room_code", roomCode);
        FeeFragment2 fragment = new FeeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement LoadingContainer, otherwise this cast throws ClassCastException.
        container = (LoadingContainer) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(FeeModel.class);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or be given arguments some other way.
        String roomCode = getArguments().getString("extra_room_code");
        if (TextUtils.isEmpty(roomCode)) {
            // An empty code falls back to the current room from the room module. If the entry or
            // its room is missing, the code stays null and FeeModel picks the first fetched node.
            IRoomEntry roomEntry = HiModuleManager.getInstance().getNewObjectWithInterface(IRoomEntry.class);
            if (roomEntry != null) {
                RoomInfo2 roomInfo = roomEntry.getCurrentRoom();
                roomCode = roomInfo == null ? null : roomInfo.getRoomCode();
            }
        }

        // This is only a preference: resolveNode uses it to choose among the fetched nodes and
        // never requests it directly.
        viewModel.setRoomCode(roomCode);
        // EventBus delivery does not follow the fragment lifecycle, so order events that arrive
        // while the fragment is stopped still trigger a reload until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        observeViewModel();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_fragment_fee2;
    }

    @Override
    public void initView(View root) {
        // setRecordButtonVisible later shows or hides this text according to hasOrders.
        container.getTitleBar()
            .setRightText("记录")
            .setRightTextClickListener(this::onRecordClick);

        refreshLayout = root.findViewById(R.id.refresh_layout);

        nodeSwitcher = ItemViewHolder.of(root.findViewById(R.id.node_switcher));

        emptyView = root.findViewById(R.id.empty_view);
        feeAdapter = createAdapter();
        feeAdapter.setOnItemClickListener(this::onFeeItemClick);
        feeAdapter.bindRecyclerView(root.findViewById(R.id.recycler_view));

        refreshLayout.setOnRefreshListener(this::refreshData);

        // First load. It relies on onCreate having already set the room code.
        refreshData();
    }

    private void onRecordClick(View v) {
        PayRecordActivity2.start(requireContext(), viewModel.getRoomCode());
    }

    private void onFeeItemClick(View view,int position, FeeItem feeItem, int viewType) {
        // getRoom returns a Room with null fields when no node has been resolved yet.
        FeeDetailActivity.start(requireContext(),feeItem,viewModel.getRoom());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void observeViewModel() {
        // The observers use the fragment as owner, so they stay attached until onDestroy, and
        // values arrive only while the fragment is started.
        viewModel.observeRefreshing(this, this::showRefreshing);
        viewModel.bindFragment(this);

        // A successful currentNode triggers a reload, including the node that resolveNode posts
        // during a load. That second load finds the node already set and skips the node request.
        viewModel.currentNode.observe(this, this::onNodeChanged);
        viewModel.nodeCount.observe(this, this::updateRoomPathArrow);
        viewModel.fees.observe(this, this::onFeeListChanged);

        viewModel.hasOrders.observe(this, this::setRecordButtonVisible);
    }

    private void showRefreshing(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    private void onNodeChanged(ApiResponse2<NodeItem> response) {
        // A failed node lookup leaves the path text unchanged and does not reload.
        if (response.isSuccess()) {
            NodeItem node = response.getData();
            String roomPath = CpmUtil.trimColons(node.getRoomPathName());
            nodeSwitcher.setText(R.id.tv_room_path, roomPath);
            refreshData();
        }
    }

    private void updateRoomPathArrow(ApiResponse2<Integer> response) {
        // The arrow and the switch click appear only with more than one node. A count of 3 shows
        // both; a count of 1 or a failed response clears both.
        boolean hasArrow = response.getData() != null && response.getData() > 1;
        nodeSwitcher.setCompoundDrawables(R.id.tv_room_path,
            0, 0, hasArrow ? R.mipmap.bbg_public_tjzh_tz_16 : 0, 0);
        if (hasArrow) {
            nodeSwitcher.setOnClickListener(R.id.tv_room_path,this::onRoomPathClick);
        } else {
            nodeSwitcher.setOnClickListener(R.id.tv_room_path, null);
        }
    }

    private void onRoomPathClick(View v) {
        // Passes the current room code as extra_node_id and handles the result in onNodeSelected.
        Navigator.of(this, NodeSelectActivity.class)
            .withExtra("extra_node_id", viewModel.getRoomCode())
            .startForResult(this::onNodeSelected);
    }

    private void onNodeSelected(int resultCode, Intent intent) {
        // A canceled result, or one without a data_node extra, keeps the current node.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            NodeItem node = intent.getParcelableExtra("data_node");
            if (node != null) {
                // Posting the node fires onNodeChanged, which updates the path text and reloads
                // the fees for the new room.
                viewModel.setCurrentNode(node);
            }
        }
    }

    private void onFeeListChanged(ApiResponse2<List<FeeItem>> response) {
        feeAdapter.setData(response.getData());
        // Items shown take priority over the response state. With data, the empty view is hidden.
        // With an empty list, it shows the empty state on success or the response message on
        // failure.
        if (!feeAdapter.getData().isEmpty()) {
            emptyView.hide();
        } else if (response.isSuccess()) {
            emptyView.showEmpty();
        } else {
            emptyView.showError(response.getMsg());
        }
    }

    private void setRecordButtonVisible(Boolean show) {
        // Unboxes the value; updateHasOrders only ever posts true or false.
        container.getTitleBar().setRightTextVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMethod(@NonNull String event) {
        // Cancel, pay and generate-order successes all change the bills, so each one reloads the
        // list.
        if ("cpmphone_cancel_order_success".equals(event)
            || "cpmphone_pay_order_success".equals(event)
            || "cpmphone_generate_order_success".equals(event)) {
            refreshData();
        }
    }

    private BaseFeeAdapter<FeeItem> createAdapter() {
        return new BaseFeeAdapter<FeeItem>(requireContext()) {
            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position,
                int viewType, @NonNull FeeItem item) {
                FeeItemView view = (FeeItemView) holder.itemView;

                view.setSelectVisible(false);
                // Every row except the last gets a divider. With 3 items, positions 0 and 1 show
                // it and position 2 does not.
                view.setLineVisible(position < getItemCount() - 1);

                view.setTitle(item.getTitle());
                view.setSubtitle(item.getSubtitle());

                // Every row shows the same bill-detail label on the right. A click opens
                // FeeDetailActivity through onFeeItemClick.
                view.setRightDescTagStyle();
                view.setRightDesc(FeeFragment2.this.getString(R.string.cpmphone_bill_detail));
            }
        };
    }

    private void refreshData() {
        // Always a refresh load, which shows the spinner and also rechecks the pay records.
        viewModel.loadFees(true);
    }

    /**
     * Keeps the resolved node and the load results across configuration changes. The room code and
     * room come only from currentNode, so both are null until a node is resolved or selected.
     */
    public static final class FeeModel extends RxViewModel {

        private final MutableLiveData<Boolean> hasOrders = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<List<FeeItem>>> fees = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<NodeItem>> currentNode = new MutableLiveData<>();
        private final MutableLiveData<ApiResponse2<Integer>> nodeCount = new MutableLiveData<>();
        /**
         * Room code given by the fragment, used only to choose among the fetched nodes.
         */
        private String preferredRoomCode;

        public void setRoomCode(String roomCode) {
            this.preferredRoomCode = roomCode;
        }

        public void setCurrentNode(@NonNull NodeItem node) {
            // postValue can be called from any thread, but the value lands on the main thread
            // later, so getRoomCode does not see it immediately.
            currentNode.postValue(ApiResults.success(node));
        }

        public String getRoomCode() {
            NodeItem node = getCurrentNode();
            return node == null ? null : node.getRoomCode();
        }

        public NodeItem getCurrentNode() {
            ApiResponse2<NodeItem> node = currentNode.getValue();
            return node == null ? null : node.getData();
        }

        public Room getRoom() {
            NodeItem node = getCurrentNode();
            if (node == null) {
                return new Room(null, null);
            }
            return new Room(node.getRoomCode(), node.getRoomPathName());
        }

        public void loadFees(boolean isRefresh) {
            if (isRefresh) {
                // setValue must run on the main thread; publishFees clears the flag the same way.
                getRefreshing().setValue(true);
            }
            // The room code is resolved first inside the Single, and its result feeds the bill
            // request. A resolution error skips fetchFees.
            requestRoomCode()
                .flatMap(roomCode -> fetchFees(isRefresh, roomCode))
                .compose(Transformers.applySchedulers())
                .compose(getTransformer())
                .subscribe(Observers.responseObserver(false, response -> publishFees(isRefresh, response)));
        }

        private SingleSource<ApiResponse2<List<FeeItem>>> fetchFees(boolean isRefresh, String roomCode) throws Exception {
            PaymentSourceV2 paymentSource = PaymentSources.getInstance().getPaymentSourceV2();
            if (isRefresh) {
                // This request runs only on refresh and is subscribed separately from the returned
                // bill request, so its outcome does not delay or fail the bill list.
                paymentSource.getPayRecords(roomCode).compose(getTransformer())
                    .subscribe(Observers.responseObserver(this::updateHasOrders));
            }
            return paymentSource.getPropertyBills(roomCode);
        }

        private void updateHasOrders(ApiResponse2<PayRecordRes2> rsp) {
            PayRecordRes2 res = rsp.getData();
            // True only when the data exists and its order list is non-empty; null data gives
            // false.
            hasOrders.postValue(res != null && CollectionUtils.isNotEmpty(res.getOrderList()));
        }

        private void publishFees(boolean isRefresh, ApiResponse2<List<FeeItem>> response) {
            if (isRefresh) {
                // The spinner is cleared before fees is set.
                getRefreshing().setValue(false);
            }
            fees.setValue(response);
        }

        private Single<String> requestRoomCode() {
            // The person id is read when the Single is built, not when it is subscribed.
            String personId = HiAccountUtils.getPersonId();
            // resolveNode is deferred until subscription and runs on whatever thread the
            // schedulers assign.
            return Single.create(emitter -> resolveNode(personId, emitter));
        }

        private void resolveNode(String personId, SingleEmitter<String> emitter) throws Exception {
            NodeItem node = getCurrentNode();
            // A node that is already chosen skips the network call. A chosen node with an empty
            // room code fails with the node-id-null message and does not refetch.
            if (node != null) {
                String roomCode = node.getRoomCode();
                if (!TextUtils.isEmpty(roomCode)) {
                    emitter.onSuccess(roomCode);
                } else {
                    emitter.onError(new BBGException(-1L, StringUtils.getString(R.string.cpmphone_node_id_null)));
                }
                return;
            }
            PageResult<NodeItem> pageResult;
            try {
                // blockingGet waits for the node request inside this Single, so the subscribing
                // thread blocks until the request answers.
                pageResult = ApiResults.unwrapDataChecked(PaymentSources.getInstance()
                    .getPaymentSourceV2().getNodes(personId).blockingGet(), true);
            } catch (Exception e) {
                // On failure both LiveData receive the error, so the path text stays and the arrow
                // is removed; then the load fails.
                currentNode.postValue(ApiResults.failure(e));
                nodeCount.postValue(ApiResults.failure(e));
                emitter.onError(e);
                return;
            }
            List<NodeItem> nodeList = pageResult.getList();
            // A null list counts as zero nodes and ends in the no-available-node error without
            // posting currentNode.
            int nodeSize = nodeList == null ? 0 : nodeList.size();
            if (nodeSize == 0) {
                emitter.onError(new BBGException(-1L, StringUtils.getString(R.string.cpmphone_no_available_node)));
            } else {
                NodeItem first = null;
                // The preferred code wins when it is in the list. With nodes A, B and C, a
                // preference of B picks B, while a preference of Z, or none, picks A.
                if (!TextUtils.isEmpty(preferredRoomCode)) {
                    for (NodeItem n : nodeList) {
                        if (TextUtils.equals(n.getRoomCode(), preferredRoomCode)) {
                            first = n;
                            break;
                        }
                    }
                }
                if (first == null) {
                    first = nodeList.get(0);
                }
                // The node and count are posted before the code is emitted. The posted node later
                // fires onNodeChanged and a second load.
                currentNode.postValue(ApiResults.success(first));
                nodeCount.postValue(ApiResults.success(nodeSize));
                emitter.onSuccess(first.getRoomCode());
            }
        }
    }
}
