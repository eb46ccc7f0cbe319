/*
 * Shows one level of an organization tree as a paged list: nodes are requested through a presenter
 * and drawn by a NodeAdapter. The parent fragment must implement Callback, because onAttach casts
 * it and onCreate at once takes the data loader, node subscriber and child config from it. Results
 * arrive in getNodeListSuccess or getNodeListFail, which match each node's checked flag against
 * the shared NodeSubscriber, may put a virtual "all" row first on page one, and switch the empty
 * view. Selection changes made elsewhere arrive through onUpdate and onClearAll, and
 * refreshSelectAll keeps the select-all checkbox or virtual row in step.
 */
package hik.business.bbg.orgtree.main.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.DataLoader;
import hik.business.bbg.orgtree.main.ErrorCallback;
import hik.business.bbg.orgtree.main.NodeSubscriber;
import hik.business.bbg.orgtree.main.OrgtreeCallback;
import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;

import java.util.List;

import unnamed.AppLogger;
import unnamed.NodeListPresenter;

/**
 * 组织列表Fragment
 */
public class NodeListFragment extends Fragment implements NodeSubscriber.NodeObserver, NodeListContract.View {
    /**
     * Number of the last requested page, starting at 1 for real requests: loadFirstPage sets it to
     * 1, loadNextPage raises it before asking, and a failed later page lowers it again; it is kept
     * across instance-state saves.
     */
    private int pageNo = 0;
    private final int pageSize = 20;
    private RecyclerView recyclerView;
    private NodeAdapter adapter;
    private NodeListContract.Presenter presenter;
    private Node node;

    /**
     * 分级业务配置
     */
    private ListConfig.ChildConfig childConfig;
    private Activity activity;
    private int listLevel;
    private View rootView;
    private EmptyView emptyView;
    private DataLoader dataLoader;
    private Callback callback;
    private CheckBox selectAllCheckBox;
    private TextView orgNameView;
    private NodeSubscriber nodeSubscriber;
    /**
     * True from onDestroyView until the next onViewCreated; while set, refreshSelectAll stores the
     * new select-all state in pendingChecked instead of touching the checkbox.
     */
    private boolean paused;
    /**
     * 用于保存恢复设置selectAllCheckBox
     */
    private Boolean pendingChecked;
    /**
     * The "listLevel" and "node" keys must match the ones onCreate reads back, the same keys
     * onSaveInstanceState writes.
     */
    public static NodeListFragment newInstance(int level, @NonNull Node node) {
        Bundle args = new Bundle();
        args.putInt("listLevel", level);
        args.putParcelable("node", node);
        NodeListFragment fragment = new NodeListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The host must be a parent fragment implementing Callback; onCreate dereferences it right
        // away, so any other host fails there.
        callback = (Callback) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = callback.getDataLoader();
        nodeSubscriber = callback.getNodeSubscriber();
        childConfig = callback.getChildConfig();
        // The presenter and observer registration made here are undone in onDestroy, so each
        // fragment instance owns one presenter.
        presenter = new NodeListPresenter(activity);
        presenter.attachView(this);
        presenter.setDataLoader(callback.getDataLoader());
        nodeSubscriber.addObserver(this);

        // Saved state wins over the arguments so a restored fragment gets back its node and
        // pageNo; "pageNo" exists only in saved state, so on a fresh start the field keeps 0.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            listLevel = bundle.getInt("listLevel", listLevel);
            node = bundle.getParcelable("node");
            pageNo = bundle.getInt("pageNo", pageNo);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("NodeListFragment", "onSaveInstanceState: level = " + listLevel);
        outState.putInt("listLevel", listLevel);
        outState.putParcelable("node", node);
        outState.putInt("pageNo", pageNo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean isLoad = false;
        // rootView and adapter are never cleared in onDestroyView, so a view recreated later
        // reuses them, and no new first-page request is made.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbg_orgtree_fragment_node_list, container, false);
            emptyView = rootView.findViewById(R.id.empty_view);
            emptyView.setRetryAction(this::onRetryClick);
            // An icon id of 0 means none is configured, so the empty view keeps its own image.
            if (childConfig.getEmptyIcon() != 0) {
                emptyView.setErrorImage(childConfig.getEmptyIcon());
            }

            recyclerView = rootView.findViewById(R.id.recycler_organization);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // The select-all card is wired only when searchable, showLeaf and iconVisible are all
            // true; otherwise selectAllCheckBox and orgNameView stay null, which refreshSelectAll
            // checks before use.
            if (childConfig.isSearchable() && childConfig.getShowLeaf() && childConfig.getIconVisible()) {
                CardView cardView = rootView.findViewById(R.id.csl_select_all);
                cardView.setVisibility(childConfig.isSearchable() ? View.VISIBLE : View.GONE);
                if (childConfig.isSearchable()) {
                    // 根据滚动距离手动设置卡片阴影
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        int scrollOffset;

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // The offset sums every dy, so scrolling down 30 and back up 30
                            // returns it to 0 and drops the card shadow again; any position below
                            // the top gives elevation 1.
                            scrollOffset += dy;
                            cardView.setCardElevation(scrollOffset > 0 ? 1 : 0);
                        }
                    });
                }

                selectAllCheckBox = rootView.findViewById(R.id.cb_select_all);
                orgNameView = rootView.findViewById(R.id.tv_org_name);
                rootView.findViewById(R.id.fl_select_all).setOnClickListener(this::onSelectAllClick);
            }
        }

        // isLoad is true only when the adapter is first built, so the first page loads once per
        // fragment instance.
        if (adapter == null) {
            adapter = new NodeAdapter(requireActivity(), listLevel, callback);
            adapter.setNotifyEnabled(true);
            if (adapter.isSearchable()) {
                adapter.setOnNodeCheckListener(new NodeAdapter.OnNodeCheckListener() {
                    @Override
                    public void onNodeCheck(int position, @NonNull RecyclerViewHolder viewHolder, @NonNull Node node) {
                        // Unchecking one row clears the select-all state; refreshSelectAll ignores
                        // checking.
                        refreshSelectAll(node.isChecked());
                        callback.onItemCheck(node, listLevel);
                    }

                    @Override
                    public void onAllNodeSelect(boolean isChecked) {
                        // Only loaded rows are touched, skipping check-disabled ones (the virtual
                        // row is one) and those Node.canSelect rejects for this config; then item
                        // 0 is reported as a select-all click.
                        for (Node node : adapter.getData()) {
                            if (!node.isCheckDisabled() && Node.canSelect(node, childConfig)) {
                                nodeSubscriber.selectNode(node, false);
                            }
                        }
                        callback.onItemClick(adapter.getItem(0), listLevel, true);
                    }
                });
            }
            adapter.setOnNodeClickListener(this::onNodeClick);
            // Paging is turned on only when checkboxes are shown; without it only page one is ever
            // requested.
            if (childConfig.getCheckBoxVisible()) {
                adapter.setLoadMoreEnabled(true);
                adapter.setLoadMoreClickEnabled(true);
                adapter.setLoadMoreListener(this::loadNextPage);
            }
            recyclerView.setAdapter(adapter);
            isLoad = true;
        }
        if (isLoad && dataLoader != null) {
            loadFirstPage();
        }
        // Runs on every view creation so a reused adapter redraws with the current checked flags.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    private void onRetryClick(View v) {
        loadFirstPage();
    }

    private void onSelectAllClick(View v) {
        // The click lands on the surrounding frame, so the new state is the inverse of the box;
        // turning it on first asks the parent whether countSelectable more nodes may be added, and
        // a refusal drops the click.
        boolean isChecked = !selectAllCheckBox.isChecked();
        if (isChecked && !callback.checkIfCanSelectMore(adapter.countSelectable())) {
            return;
        }

        setSelectAllChecked(isChecked);
        // The box is read back after setting, and the adapter follows that value.
        isChecked = selectAllCheckBox.isChecked();
        adapter.selectAll(isChecked);
    }

    private void onNodeClick(int position, RecyclerViewHolder viewHolder, Node node) {
        // Rows with checkDisabled, such as the virtual row, are reported with isCheckClicked true,
        // i.e. as a select-all click.
        callback.onItemClick(node, listLevel, node.isCheckDisabled());
    }

    private void loadNextPage() {
        // Pre-increment: after page 2 the request asks for page 3, and getNodeListFail lowers the
        // counter again if that page fails.
        presenter.getNodeList(node, ++pageNo, pageSize);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        paused = false;
        // 设置全选状态
        if (selectAllCheckBox != null) {
            if (pendingChecked != null) {
                boolean isChecked = pendingChecked;
                // The stored state is applied once, in a posted task, and then cleared so a later
                // view creation does not apply it again.
                selectAllCheckBox.post(() -> postSelectAllChecked(isChecked));
                pendingChecked = null;
            }
            AppLogger.log("NodeListFragment", "onViewCreated: level = " + listLevel + ", isChecked = " + selectAllCheckBox.isChecked());
        }
    }

    private void postSelectAllChecked(boolean isChecked) {
        setSelectAllChecked(isChecked);
    }

    private void loadFirstPage() {
        // Resetting to 0 and pre-incrementing makes the request always ask for page 1, which
        // getNodeListSuccess treats as a replace, not an append.
        emptyView.showLoading();
        pageNo = 0;
        presenter.getNodeList(node, ++pageNo, pageSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the flag changes; the view fields are kept for reuse.
        paused = true;
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: detaches the presenter and stops observing the shared subscriber.
        presenter.detachView();
        nodeSubscriber.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void getNodeListSuccess(@NonNull List<Node> list, boolean hasMore) {
        // In multi-select mode each incoming node is matched against the subscriber's selection
        // before display.
        if (childConfig.isSearchable()) {
            NodeSubscriber nodeSubscriber = callback.getNodeSubscriber();
            boolean needRefresh = false;
            int count = 0;
            // A node the server marks checked stays checked if it is already selected or there is
            // room for one more; if it is selectable and not yet selected, it is counted and
            // reported through onItemCheck, and with no room it is unchecked and a limit error is
            // flagged. An unchecked node already selected in the subscriber is checked again,
            // counted and reported.
            for (Node node : list) {
                node.setLevel(listLevel);
                if (node.isChecked()) {
                    // 如果选择数量已达到最大，则取消选中，并标记需要刷新选择数错误提示
                    if (this.nodeSubscriber.isSelected(node) || nodeSubscriber.canAddNodes(1)) {
                        if (Node.canSelect(node, childConfig)) {
                            if (!this.nodeSubscriber.isSelected(node)) {
                                count++;
                                callback.onItemCheck(node, listLevel);
                            }
                        }
                    } else {
                        node.setChecked(false);
                        needRefresh = true;
                    }
                } else {
                    if (Node.canSelect(node, childConfig)) {
                        if (this.nodeSubscriber.isSelected(node)) {
                            node.setChecked(true);
                            count++;
                            callback.onItemCheck(node, listLevel);
                        }
                    }
                }
            }

            if (needRefresh) {
                callback.getErrorCallback().onErrorMessage(ErrorCallback.CODE_NODE_COUNT_LIMIT, getString(R.string.bbg_orgtree_node_count_limit, nodeSubscriber.getMaxCount()));
            }

            // Counts only nodes reported above and is computed before any virtual row is added: 20
            // of 20 reported gives true, 19 of 20 or an empty page gives false.
            boolean isAllSelected = count > 0 && count == list.size();
            // On page one with icons shown and leaves hidden, a check-disabled copy of the parent
            // node, named as select-all and checked only when the whole page is selected, goes to
            // position 0.
            if (pageNo == 1) {
                if (childConfig.getIconVisible() && !childConfig.getShowLeaf()) {
                    Node virtualNode = node.copy();
                    virtualNode.setCheckDisabled(true);
                    virtualNode.setName(getString(R.string.bbg_orgtree_select_all));
                    virtualNode.setChecked(isAllSelected);
                    list.add(0, virtualNode);
                }
                adapter.setData(list);
            } else {
                // A later page that is not fully selected clears the select-all box (showLeaf) or
                // the virtual row's check; a fully selected page leaves the box's earlier state.
                if (childConfig.getIconVisible()) {
                    if (childConfig.getShowLeaf()) {
                        setSelectAllChecked(isAllSelected && selectAllCheckBox.isChecked());
                    } else {
                        Node virtual = adapter.getItem(0);
                        if (virtual.isCheckDisabled() && virtual.isChecked() && !isAllSelected) {
                            virtual.setChecked(false);
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
                adapter.addData(list);
            }
        } else {
            // Single-select mode: the virtual "all" row is added on page one when icons are shown,
            // with no checked state taken from the page.
            if (pageNo == 1) {
                if (childConfig.getIconVisible()) {
                    Node virtualNode = node.copy();
                    virtualNode.setCheckDisabled(true);
                    virtualNode.setName(getString(R.string.bbg_orgtree_all));
                    list.add(0, virtualNode);
                }
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
        }

        adapter.loadMoreFinish(true, hasMore, true);
        // Empty or content is chosen from all loaded rows, not just this page.
        if (adapter.getData().isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    @Override
    public void getNodeListFail(@NonNull String errorMessage) {
        // A failed page one clears the list; a failed later page rolls the counter back, so after
        // failing page 3 the next load-more asks for page 3 again.
        if (pageNo == 1) {
            adapter.setData(null);
        } else {
            pageNo--;
        }
        adapter.loadMoreFinish(false, false, true);
        if (adapter.getData().isEmpty()) {
            emptyView.showError(errorMessage, true);
        } else {
            emptyView.showContent();
        }
        // The error goes to the parent for every failed page.
        callback.getErrorCallback().onErrorMessage(ErrorCallback.CODE_GET_NODE_FAIL, errorMessage);
    }

    public Node getNode() {
        return node;
    }

    /**
     * Unchecks every loaded row, the virtual row included, then clears the select-all state.
     */
    @Override
    public void onClearAll() {
        List<Node> data = adapter.getData();
        if (!data.isEmpty()) {
            for (Node node : data) {
                node.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            refreshSelectAll(false);
        }
    }

    @Override
    public void onUpdate(@NonNull Node node) {
        // Only updates from this list's level are applied; the first row with a matching code is
        // updated and the loop ends.
        if (node.getLevel() == listLevel) {
            List<Node> data = adapter.getData();
            for (Node item : data) {
                if (TextUtils.equals(item.getCode(), node.getCode())) {
                    item.setChecked(node.isChecked());
                    boolean isChecked = item.isChecked();
                    adapter.notifyItemChanged(data.indexOf(item));
                    refreshSelectAll(isChecked);
                    return;
                }
            }
        }
    }

    /**
     * Only ever clears the select-all state, never sets it: with leaves shown it unchecks the box,
     * or defers that to pendingChecked while the view is gone; otherwise it unchecks the virtual
     * row at position 0, recognised by checkDisabled.
     */
    private void refreshSelectAll(boolean isChecked) {
        if (childConfig.getIconVisible()) {
            if (childConfig.getShowLeaf()) {
                // 如果 CheckBox 的选中状态和选中状态不一致时才更新
                if (!isChecked && selectAllCheckBox != null && selectAllCheckBox.isChecked()) {
                    if (paused) {
                        pendingChecked = false;
                    } else {
                        setSelectAllChecked(false);
                    }
                }
            } else {
                Node virtual = adapter.getItem(0);
                if (!isChecked && virtual.isCheckDisabled() && virtual.isChecked()) {
                    virtual.setChecked(false);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * With hideDisabled set, the org name also turns brand-coloured while checked and back to the
     * normal text colour when unchecked.
     */
    private void setSelectAllChecked(boolean checked) {
        selectAllCheckBox.setChecked(checked);
        if (childConfig.isHideDisabled()) {
            if (checked) {
                orgNameView.setTextColor(ContextCompat.getColor(activity, R.color.hui_brand));
            } else {
                orgNameView.setTextColor(ContextCompat.getColor(activity, R.color.bbg_orgtree_color_text_normal));
            }
        }
    }

    public interface Callback extends OrgtreeCallback {
        /**
         * 通知点击了Item
         * @param node 节点对象
         * @param position 节点所在列表级联层次
         * @param isCheckClicked true: 点击了【选择全部】，false: 点击了列表其它条目
         */
        void onItemClick(@NonNull Node node, int position, boolean isCheckClicked);
        /**
         * Reports a node whose checked state was set or restored, with the list level passed as
         * position.
         */
        void onItemCheck(@NonNull Node node, int position);
    }
}
