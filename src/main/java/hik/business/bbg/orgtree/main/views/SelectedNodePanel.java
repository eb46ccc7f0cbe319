/*
 * Shows the selected nodes in a bottom dialog, where the user can delete single nodes or, after
 * confirming, clear them all. The list given to setSelectedNodes before bindView becomes the
 * adapter's data. The adapter reports each removal or clear back to the panel as a NodeObserver.
 * The panel then refreshes the highlighted count and the empty view, and passes the same event to
 * the observer set by setObserver.
 */
package hik.business.bbg.orgtree.main.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.recycler.CommonDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.dialog.BottomDialog;
import hik.business.bbg.hipublic.widget.dialog.YesOrNoDialog;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.NodeSubscriber;
import hik.business.bbg.orgtree.main.bean.Node;

import java.util.List;

import unnamed.TextHighlightHelper;

public class SelectedNodePanel extends BottomDialog implements NodeSubscriber.NodeObserver {

    private SelectedNodeAdapter adapter;
    private List<Node> selectedNodes;
    private NodeSubscriber.NodeObserver observer;
    private Dialog clearDialog;
    private TextView countText;
    private int color;
    private EmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bbg_orgtree_bottom_dialog_theme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bbg_orgtree_dialog_selected_node;
    }

    @Override
    public void bindView(@NonNull View rootView) {
        // setSelectedNodes must be called before the view is bound, or the adapter starts with
        // whatever the field held at this point.
        adapter = new SelectedNodeAdapter(rootView.getContext(), selectedNodes);

        countText = rootView.findViewById(R.id.tv_select_count);

        color = ContextCompat.getColor(rootView.getContext(), R.color.hui_brand);
        // Must run after countText and color are assigned, since updateCountText uses both.
        updateCountText();
        // Delete and clear events from the adapter come back to this panel's onUpdate and
        // onClearAll.
        adapter.setObserver(this);

        rootView.findViewById(R.id.tv_clear).setOnClickListener(this::onClearClick);

        View.OnClickListener listener = this::onCloseClick;
        rootView.findViewById(R.id.iv_arrow).setOnClickListener(listener);
        countText.setOnClickListener(listener);

        RecyclerView rv = rootView.findViewById(R.id.rv_select);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.addItemDecoration(new CommonDecoration(ContextCompat.getColor(
                requireContext(), R.color.bbg_public_color_gray_line),
                2, 2));
        rv.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setErrorImage(null);
        updateEmptyView();
    }

    private void onClearClick(View view) {
        showClearConfirm();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void showClearConfirm() {
        // With nothing to clear there is no confirmation; the panel simply closes.
        if (adapter.getData().isEmpty()) {
            dismiss();
        } else {
            // The confirmation dialog is built on first use and reused; the isShowing check keeps
            // it from being shown twice.
            if (clearDialog == null) {
                clearDialog = new YesOrNoDialog.Builder(requireActivity())
                        .setTitle(R.string.bbg_orgtree_hint)
                        .setMessage(R.string.bbg_orgtree_messsage_clear)
                        .setNegativeButton(R.string.bbg_public_cancel, (DialogInterface.OnCancelListener) null)
                        .setPositiveButton(R.string.bbg_public_confirm, this::onClearConfirmed)
                        .create();
            }
            if (!clearDialog.isShowing()) {
                clearDialog.show();
            }
        }
    }

    private void onClearConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // adapter.clear() calls back into onClearAll, which refreshes the count and informs the
        // outer observer before the panel closes.
        adapter.clear();

        dismiss();
    }

    private void updateEmptyView() {
        if (adapter.getData().isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClearAll() {
        updateCountText();

        // Passes the event on so other views bound to the same nodes can update their checked
        // state.
        if (observer != null) {
            observer.onClearAll();
        }

        updateEmptyView();
    }

    @Override
    public void onUpdate(@NonNull Node node) {
        updateCountText();

        if (observer != null) {
            observer.onUpdate(node);
        }

        updateEmptyView();
    }

    /**
     * Lets the owner close the confirmation dialog, for example when the panel itself goes away.
     */
    public void dismissClearDialog() {
        if (clearDialog != null) {
            clearDialog.dismiss();
        }
    }

    public void setSelectedNodes(@Nullable List<Node> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    public void setObserver(@Nullable NodeSubscriber.NodeObserver observer) {
        this.observer = observer;
    }

    private void updateCountText() {
        // The count is formatted into the string, and its digits are highlighted in the brand
        // color, for example "3" when three nodes are listed.
        String text = getString(R.string.bbg_orgtree_select_count, adapter.getItemCount());
        countText.setText(TextHighlightHelper.highlight(text, color,
                String.valueOf(adapter.getItemCount())));
    }

    /**
     * Lists the selected nodes and tells its observer about each single delete through onUpdate
     * and about a full clear through onClearAll.
     */
    static final class SelectedNodeAdapter extends RecyclerAdapter<Node> {

        private NodeSubscriber.NodeObserver observer;

        public SelectedNodeAdapter(Context context,
                                   @Nullable List<Node> data) {
            super(context, data);
            this.setNotifyOnChange(true);
        }

        public void setObserver(NodeSubscriber.NodeObserver observer) {
            this.observer = observer;
        }

        @Override
        public void clear() {
            super.clear();

            if (observer != null) {
                observer.onClearAll();
            }
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.bbg_orgtree_recycler_item_select;
        }

        @Override
        public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position,
                                   int viewType, @NonNull Node node) {
            holder.setText(R.id.tv_org_name, node.getName())
                    .setText(R.id.tv_org_path, node.getFullPath());
            // The full path is shown only for leaf nodes.
            holder.setVisibility(R.id.tv_org_path, node.isLeaf() ? View.VISIBLE : View.GONE);

            holder.setOnClickListener(R.id.iv_delete, view -> onDeleteClick(position, node, view));
        }

        /**
         * The node at the bound position is unchecked and removed, and the observer then receives
         * the unchecked node so views sharing it can update.
         */
        private void onDeleteClick(int position, Node node, View view) {
            Node n = getItem(position);
            n.setChecked(false);
            remove(n);

            if (observer != null) {
                observer.onUpdate(node);
            }
        }

    }
}
