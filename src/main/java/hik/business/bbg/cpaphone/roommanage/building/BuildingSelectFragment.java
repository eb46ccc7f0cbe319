/*
 * A one-level, single-select tree page for choosing a building under a given area node.
 * newInstance stores the area node in the arguments, onCreate restores it (saved state takes
 * precedence over the arguments), and createTreeAdapter hands it to BuildingTreeProvider, which
 * loads the nodes. The selection callback is resolved in onAttach, from the parent fragment if
 * there is one and otherwise from the host context. The title bar's close button calls closePage.
 */
package hik.business.bbg.cpaphone.roommanage.building;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.bean.AreaNode;
import hik.business.bbg.orgtree.main.AbstractOrgTreeFragment;

import unnamed.BuildingSelectCallback;
import unnamed.BuildingTreeProvider;
import unnamed.DensityUtils;
import unnamed.NodeLoader;
import unnamed.OrgTreeConfig;

/**
 * <p>
 * 楼栋选择窗口
 */
public class BuildingSelectFragment extends AbstractOrgTreeFragment {

    /**
     * Area node whose buildings the tree loads; it stays null if neither the saved state nor the
     * arguments carried it.
     */
    private AreaNode areaNode;

    private BuildingSelectCallback selectCallback;

    public static BuildingSelectFragment newInstance(AreaNode areaNode) {
        Bundle args = new Bundle();
        args.putParcelable("areaNode", areaNode);
        BuildingSelectFragment fragment = new BuildingSelectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            // The parent fragment takes priority over the activity, and whichever host is used
            // must implement BuildingSelectCallback, otherwise this cast throws ClassCastException
            // during attach.
            selectCallback = (BuildingSelectCallback) getParentFragment();
        } else {
            selectCallback = (BuildingSelectCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, so the value written in onSaveInstanceState is the one used
        // after the fragment is recreated.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            areaNode = args.getParcelable("areaNode");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("areaNode", areaNode);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public OrgTreeConfig createPageConfig() {
        OrgTreeConfig config = new OrgTreeConfig();
        config.setTitleVisible(true);
        config.setCloseVisible(true);
        config.setTitle(getString(R.string.bbg_cpaphone_unit_room));
        config.setTitleCloseListener(this::onTitleCloseClick);
        config.setSearchVisible(false);
        config.setMultiSelect(false);

        // 300dp is converted to pixels for the horizontal margin; for example, at a density of 2.0
        // this is 600 px.
        int marginHorizontal = DensityUtils.dp2px(context, 300);
        config.setMarginHorizontal(marginHorizontal);

        return config;
    }

    private void onTitleCloseClick(View view) {
        closePage();
    }

    @NonNull
    @Override
    public NodeLoader createTreeAdapter() {
        // Relies on areaNode having already been read in onCreate.
        return new BuildingTreeProvider(areaNode);
    }

    @NonNull
    @Override
    public BuildingSelectCallback getSelectCallback() {
        return selectCallback;
    }

    @Override
    public int getMaxLevel() {
        return 1;
    }
}
