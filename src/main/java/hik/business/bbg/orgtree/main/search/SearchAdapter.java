/*
 * Binds search results to rows showing the node icon, name and full path with the keyword
 * highlighted, a divider on every row but the last, and a selection mark. When the config is
 * searchable each row gets a checkbox, enabled only for nodes Node.canSelect allows; otherwise a
 * tick marks checked rows and the last checked position bound is kept in selectedPosition. The
 * keyword is read at bind time, so setKeyword must come before the rows are refreshed.
 */
package hik.business.bbg.orgtree.main.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.orgtree.R;
import hik.business.bbg.orgtree.main.bean.ListConfig;
import hik.business.bbg.orgtree.main.bean.Node;

import unnamed.NodeSearchResult;
import unnamed.TextHighlightHelper;

public class SearchAdapter extends SuperAdapter<NodeSearchResult> {
    private final ListConfig.ChildConfig config;
    private final int highlightColor;
    private String keyword;
    /**
     * Stays -1 until a checked row is bound in single-select mode; nothing in this class resets
     * it, so it holds the last checked position bound.
     */
    private int selectedPosition = -1;

    public SearchAdapter(Context context, @NonNull ListConfig.ChildConfig config) {
        super(context);
        this.config = config;
        // The highlight colour is resolved once here and used for both the name and the path.
        this.highlightColor = ContextCompat.getColor(this.context, R.color.hui_brand);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.bbg_orgtree_recycler_item_search;
    }

    @Override
    protected void bindItem(@NonNull RecyclerViewHolder viewHolder, int position, int viewType, @NonNull NodeSearchResult item) {
        Node node = item.getNode();
        bindIcon(viewHolder, node);
        // With 5 results, positions 0 to 3 show the divider and position 4 does not.
        bindBottomLine(viewHolder, position < data.size() - 1);
        bindPath(viewHolder, node);
        viewHolder.setText(R.id.tv_org_name, TextHighlightHelper.highlight(node.getName(), highlightColor, keyword));

        if(config.isSearchable()) {
            bindMultiSelect(viewHolder, node);
        } else {
            bindSingleSelect(viewHolder, node, position);
        }
    }

    private void bindSingleSelect(@NonNull RecyclerViewHolder viewHolder, Node node, int position) {
        viewHolder.setVisibility(R.id.fl_select, View.GONE);
        // Checked rows get the tick; unchecked rows get resource 0.
        viewHolder.setImageResource(R.id.iv_choice, node.isChecked() ? R.mipmap.bbg_orgtree_ic_tick : 0);
        if(node.isChecked()) {
            selectedPosition = position;
        }
    }

    private void bindMultiSelect(@NonNull RecyclerViewHolder viewHolder, @NonNull Node node) {
        // Unselectable nodes still show the box, but disabled and unchecked whatever their checked
        // flag.
        if (Node.canSelect(node, config)) {
            viewHolder.setVisibility(R.id.fl_select, View.VISIBLE)
                    .setEnabled(R.id.cb_select, true)
                    .setChecked(R.id.cb_select, node.isChecked());
        } else {
            viewHolder.setVisibility(R.id.fl_select, View.VISIBLE)
                    .setEnabled(R.id.cb_select, false)
                    .setChecked(R.id.cb_select, false);
        }
    }

    private void bindPath(@NonNull RecyclerViewHolder viewHolder, Node node) {
        CharSequence fullPath = TextHighlightHelper.highlight(node.getFullPath(), highlightColor, keyword);
        // emptyTip has three states: null always hides the path; true shows it for leaves ("-"
        // when the highlighted path is null) and hides it for other nodes; false shows it only
        // when it is not empty.
        Boolean emptyTip = config.getEmptyTip();
        if (emptyTip == null){
            viewHolder.setVisibility(R.id.tv_org_path, View.GONE);
        } else if (emptyTip) {
            if(node.isLeaf()) {
                viewHolder.setText(R.id.tv_org_path, fullPath == null ? "-": fullPath)
                        .setVisibility(R.id.tv_org_path, View.VISIBLE);
            } else {
                viewHolder.setText(R.id.tv_org_path, "-")
                        .setVisibility(R.id.tv_org_path, View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(fullPath)){
                viewHolder.setText(R.id.tv_org_path, "-")
                        .setVisibility(R.id.tv_org_path, View.GONE);
            } else {
                viewHolder.setText(R.id.tv_org_path, fullPath)
                        .setVisibility(R.id.tv_org_path, View.VISIBLE);
            }
        }
    }

    private void bindBottomLine(@NonNull RecyclerViewHolder viewHolder, boolean isShow) {
        viewHolder.setVisibility(R.id.line_bottom, isShow ? View.VISIBLE : View.GONE);
    }

    private void bindIcon(@NonNull RecyclerViewHolder viewHolder, Node node) {
        // Leaves use the collapse icon and other nodes the expand icon, each only when its id is
        // not 0; otherwise the icon is hidden.
        if (config.getCollapseIcon() != 0 && node.isLeaf()) {
            viewHolder.setVisibility(R.id.iv_node_icon, View.VISIBLE)
                    .setImageResource(R.id.iv_node_icon, config.getCollapseIcon());
        } else if (config.getExpandIcon() != 0 && !node.isLeaf()) {
            viewHolder.setVisibility(R.id.iv_node_icon, View.VISIBLE)
                    .setImageResource(R.id.iv_node_icon, config.getExpandIcon());
        } else {
            viewHolder.setVisibility(R.id.iv_node_icon, View.GONE);
        }
    }
}
