/*
 * Binds Node rows of an organisation list into a RecyclerView in one of two layouts, chosen on
 * each bind by the ChildConfig's searchable flag. One is a multi-check layout with check boxes,
 * arrows on non-leaf rows and a check-disabled row that toggles every selectable row. The other is
 * a single-select layout with a tick. Selection limits and error reporting come from
 * NodeListFragment.Callback, whose ChildConfig is fetched once in the constructor.
 * selectedPosition and selectedCode are shared by the binding methods and click handlers to keep
 * one highlighted or ticked row across rebinds. Clicks change Node.checked directly, refresh the
 * affected rows, then notify the optional click or check listener.
 */
package hik.business.bbg.orgtree.main.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;

import unnamed.DensityUtil;

public class NodeAdapter extends SuperAdapter<Node> {
    /**
     * The brand colour, resolved once in the constructor and used to tint the single-select tick.
     */
    @ColorInt
    private final int tickColor;
    private final NodeListFragment.Callback callback;
    private OnNodeClickListener nodeClickListener;
    private OnNodeCheckListener nodeCheckListener;
    private final int mode;
    /**
     * Holds -1 until a row is chosen. In check-box mode it marks the last clicked non-leaf row for
     * text highlighting; in single-select mode it marks the ticked row.
     */
    private int selectedPosition = -1;
    /**
     * The code of the ticked node in single-select mode. bindSingleSelect matches it against each
     * bound node, so the tick follows the code even when the row objects are rebuilt.
     */
    private String selectedCode = null;

    /**
     * The callback must already return a ChildConfig here, because it is cached in a final field
     * and never fetched again.
     */
    public NodeAdapter(Context context, int mode, @NonNull NodeListFragment.Callback callback) {
        super(context);
        this.mode = mode;
        this.callback = callback;
        childConfig = callback.getChildConfig();
        tickColor = ContextCompat.getColor(this.context, R.color.hui_brand);
    }

    public void setOnNodeClickListener(OnNodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    public void setOnNodeCheckListener(OnNodeCheckListener nodeCheckListener) {
        this.nodeCheckListener = nodeCheckListener;
    }

    /**
     * Reports the same flag bindItem uses to choose the check-box layout.
     */
    public boolean isSearchable() {
        return childConfig.isSearchable();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.bbg_orgtree_recycler_item_org;
    }

    /**
     * Fixed at construction; later edits to the callback's config reach this adapter only if the
     * callback returned this same instance.
     */
    private final ListConfig.ChildConfig childConfig;

    /**
     * The node icon is bound first in both layouts, so the margin checks further down read its
     * up-to-date visibility.
     */
    @Override
    public void bindItem(@NonNull RecyclerViewHolder holder, final int position, int itemType,
                         @NonNull final Node node) {
        holder.setText(R.id.tv_org_name, node.getName());
        bindNodeIcon(holder, node);
        if (childConfig.isSearchable()) {
            bindCheckBox(holder, position, node);
        } else {
            bindSingleSelect(holder, position, node);
        }
    }

    /**
     * Binds one row of the check-box layout. A check-disabled row is bound as the select-all
     * toggle and returns early, so none of the later styling applies to it. For the bottom
     * divider, with five rows position 4 hides it while positions 0 to 3 show it.
     */
    private void bindCheckBox(@NonNull final RecyclerViewHolder holder, final int position,
                              @NonNull final Node node) {
        // 最后一项隐藏底部分割线
        holder.setVisibility(R.id.line_bottom,
                (position < (data.size() - 1)) ? View.VISIBLE : View.GONE);

        // 置disabled状态时，点击切换全选
        if (node.isCheckDisabled()) {
            // The whole row and the check frame share one listener, so tapping anywhere on this
            // row toggles all selectable rows; INVISIBLE hides the arrow but keeps its space.
            holder.setVisibility(R.id.fl_select, View.VISIBLE);
            View.OnClickListener clickListener = v -> onSelectAllClick(node, v);
            holder.setChecked(R.id.cb_select, node.isChecked())
                    .setOnClickListener(R.id.fl_select, clickListener)
                    .setVisibility(R.id.iv_choice, View.INVISIBLE);
            holder.itemView.setOnClickListener(clickListener);
            return;
        } else {
            holder.setVisibility(R.id.fl_select, View.VISIBLE); // 多选
        }

        // Highlights the row last opened through onItemClick; the colour changes only when
        // hideDisabled is set.
        updateTextColor(holder, selectedPosition == position);

        // A row that fails canSelect is drawn unchecked and loses its handler even if node.checked
        // is true, so it cannot be toggled here.
        if (Node.canSelect(node,childConfig)) {
            holder.setEnabled(R.id.cb_select, true)
                    .setChecked(R.id.cb_select, node.isChecked())
                    .setOnClickListener(R.id.fl_select, v -> onCheckClick(node, position, holder, v));
        } else {
            //节点不可选怎置灰
            holder.setEnabled(R.id.cb_select, false)
                    .setChecked(R.id.cb_select, false)
                    .setOnClickListener(R.id.fl_select, (View.OnClickListener) null);
        }

        // 左边无CheckBox时，text左移
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.getView(R.id.tv_org_name).getLayoutParams();
        // leftMargin is 16dp only when both the check frame and the node icon are GONE, and 0
        // otherwise; it is reset on every bind because rows are recycled.
        if (holder.getView(R.id.fl_select).getVisibility() == View.GONE
                && holder.getView(R.id.iv_node_icon).getVisibility() == View.GONE) {
            params.leftMargin = DensityUtil.dp2px(context, 16);
        } else {
            params.leftMargin = 0;
        }
        holder.getView(R.id.tv_org_name).setLayoutParams(params);

        // 右边箭头
        holder.setVisibility(R.id.iv_choice, node.isLeaf() ? View.GONE : View.VISIBLE)
                .setImageResource(R.id.iv_choice, R.mipmap.bbg_orgtree_arrow_right);

        // Row taps go to onItemClick, which is separate from the check frame's handler, so tapping
        // the name never toggles the check box.
        holder.itemView.setOnClickListener(v -> onItemClick(node, position, holder, v));
    }

    /**
     * Checking asks the callback whether countSelectable() more items fit; for example, four
     * selectable rows with one already checked asks for 3. Unchecking skips the limit. The toggle
     * row's own state is set here because selectAll skips check-disabled rows.
     */
    private void onSelectAllClick(Node node, View v) {
        boolean check = !node.isChecked(); // 如果勾没选，则此时会被选中
        if (check) {
            if (!callback.checkIfCanSelectMore(countSelectable())) {
                return;
            }
        }
        node.setChecked(check);
        selectAll(check);
    }

    /**
     * Only a new check uses quota, and it asks for exactly one more item; a refused check leaves
     * the node unchanged. The model is updated and a row refresh is requested before the listener
     * runs.
     */
    @SuppressWarnings("unused")
    private void onCheckClick(Node node, int position, RecyclerViewHolder holder, View v) {
        boolean check = !node.isChecked(); // 如果勾没选，则此时会被选中
        if (check) {
            if (!callback.checkIfCanSelectMore(1)) {
                return;
            }
        }
        node.setChecked(check);
        notifyItemChanged(position);

        if (nodeCheckListener != null) {
            nodeCheckListener.onNodeCheck(position, holder, node);
        }
    }

    /**
     * 整个item被点击事件
     *
     * @param node     node
     * @param position position
     * @param holder   holder
     * @param v        view
     */
    private void onItemClick(Node node, int position, RecyclerViewHolder holder, View v) {
        // Only non-leaf rows move the highlight, and only the newly chosen row is refreshed; leaf
        // taps still reach the listener.
        if (!node.isLeaf()) {
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }

        if (nodeClickListener != null) {
            nodeClickListener.onNodeClick(position, holder, node);
        }
    }

    /**
     * 绑定单选样式数据
     *
     * @param holder   RecyclerViewHolder
     * @param position item位置
     * @param node     数据
     */
    private void bindSingleSelect(@NonNull RecyclerViewHolder holder, final int position,
                                  @NonNull final Node node) {
        // When selectable is false the tick image is never set, so only text colour and layout are
        // bound.
        if (childConfig.getSelectable()) { // 需要选中勾
            Drawable icon = null;
            // A match on selectedCode marks the node checked during binding, so a fresh Node with
            // the same code as the earlier pick shows the tick and moves selectedPosition to where
            // that node now sits.
            if (node.isChecked() || TextUtils.equals(selectedCode, node.getCode())) {
                node.setChecked(true);
                icon = ContextCompat.getDrawable(context, R.mipmap.bbg_orgtree_ic_tick);
                selectedCode = node.getCode();
                selectedPosition = position;
            }
            // A null icon clears any tick left over from a recycled row.
            holder.setImageDrawable(R.id.iv_choice, icon);
            ((ImageView) holder.getView(R.id.iv_choice)).setColorFilter(tickColor);
        }
        updateTextColor(holder, node.isChecked());
        holder.getView(R.id.iv_choice).setPadding(0, 0, DensityUtil.dp2px(context, 16),
                0);
        holder.setVisibility(R.id.fl_select, View.GONE); // 单选

        // 左边无CheckBox时，text左移
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.getView(R.id.tv_org_name).getLayoutParams();
        // fl_select was just set to GONE, so the margin depends only on the node icon: 16dp
        // without it, 0 with it.
        if (holder.getView(R.id.fl_select).getVisibility() == View.GONE
                && holder.getView(R.id.iv_node_icon).getVisibility() == View.GONE) {
            params.leftMargin = DensityUtil.dp2px(context, 16);
        } else {
            params.leftMargin = 0;
        }

        holder.itemView.setOnClickListener(v -> onSingleItemClick(holder, node, v)
        );
    }

    /**
     * Reads the holder's adapter position at click time rather than a position captured at bind,
     * so the value stays correct after rows move.
     */
    private void onSingleItemClick(RecyclerViewHolder holder, Node node, View v) {
        int adapterPosition = holder.getAdapterPosition();
        // Tapping the row that is already ticked only records it again and still notifies the
        // listener.
        if (node.isChecked()) {
            selectedPosition = adapterPosition;
            selectedCode = node.getCode();
        } else {
            // 校验是否可选择
            if (!Node.checkSelectable(context, node,
                    childConfig,
                    callback.getErrorCallback())) {
                return;
            }
            // 单选, 先去掉之前选中的节点
            if (0 <= selectedPosition && selectedPosition < data.size()) {
                Node selectedNode = data.get(selectedPosition);
                if (selectedNode.isChecked()) {
                    selectedNode.setChecked(false);
                    notifyItemChanged(selectedPosition);
                }
            }
            node.setChecked(true);
            selectedPosition = adapterPosition;
            selectedCode = node.getCode();
            notifyItemChanged(selectedPosition);
        }
        // The listener receives selectedPosition, which in both branches equals the clicked row's
        // adapter position.
        if (null != nodeClickListener) {
            nodeClickListener.onNodeClick(selectedPosition, holder, node);
        }
    }

    /**
     * Does nothing unless hideDisabled is set, which leaves the layout's default colour. Otherwise
     * it uses the brand colour for checked rows and the normal text colour for unchecked ones.
     */
    private void updateTextColor(@NonNull RecyclerViewHolder holder, boolean checked) {
        if (childConfig.isHideDisabled()) {
            if (checked) {
                holder.setTextColorRes(R.id.tv_org_name, R.color.hui_brand);
            } else {
                holder.setTextColorRes(R.id.tv_org_name, R.color.bbg_orgtree_color_text_normal);
            }
        }
    }

    /**
     * Skips check-disabled rows and rows that canSelect rejects, then rebinds the whole list once
     * and reports the new state through onAllNodeSelect.
     */
    void selectAll(boolean checked) {
        for (Node node : data) {
            if (node.isCheckDisabled()) {
                // 置disable状态，不可选
                continue;
            }
            if (!Node.canSelect(node, childConfig)) {
                continue;
            }
            node.setChecked(checked);
        }
        notifyDataSetChanged();
        if (nodeCheckListener != null) {
            nodeCheckListener.onAllNodeSelect(checked);
        }
    }

    // 查出可选择的数量
    int countSelectable() {
        // Counts the rows that selectAll(true) would newly check, using the same skip rules and
        // leaving out rows already checked. Example: a disabled row A, a non-leaf row B under
        // leafOnly, a checked row C and an unchecked row D give 1.
        int count = 0;
        for (Node node : data) {
            if (node.isCheckDisabled()) {
                // 置disable状态，不可选
                continue;
            }
            if (!Node.canSelect(node, childConfig)) {
                continue;
            }
            if (!node.isChecked()) {
                count++;
            }
        }
        return count;
    }

    //控制显示隐藏 以及不同样式
    private void bindNodeIcon(@NonNull RecyclerViewHolder holder, @NonNull Node node) {
        // Leaf rows use collapseIcon and non-leaf rows use expandIcon; a resource id of 0 means
        // none is configured, so the icon is hidden. Example: a leaf with collapseIcon 0 fails
        // both tests and is hidden even if expandIcon is set.
        if (childConfig.getCollapseIcon() != 0 && node.isLeaf()) {
            holder.setVisibility(R.id.iv_node_icon, View.VISIBLE)
                    .setImageResource(R.id.iv_node_icon, childConfig.getCollapseIcon());
        } else if (childConfig.getExpandIcon() != 0 && !node.isLeaf()) {
            holder.setVisibility(R.id.iv_node_icon, View.VISIBLE)
                    .setImageResource(R.id.iv_node_icon, childConfig.getExpandIcon());
        } else {
            holder.setVisibility(R.id.iv_node_icon, View.GONE);
        }
    }

    /**
     * Called after row taps; in single-select mode it is called only after the selection checks
     * pass.
     */
    public interface OnNodeClickListener {
        void onNodeClick(int position, @NonNull RecyclerViewHolder holder, @NonNull Node node);
    }

    /**
     * onNodeCheck follows a single check-box toggle, and onAllNodeSelect follows a select-all
     * toggle with the new state.
     */
    public interface OnNodeCheckListener {
        void onNodeCheck(int position, @NonNull RecyclerViewHolder holder, @NonNull Node node);

        void onAllNodeSelect(boolean isAll);
    }

}
