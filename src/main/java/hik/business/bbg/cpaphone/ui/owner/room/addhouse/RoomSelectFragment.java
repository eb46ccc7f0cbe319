/*
 * Tree panel that lists the rooms under the AreaNode given to newInstance, loads them through
 * AreaNodeLoader and reports the choice to its host through SelectCallback.SingleCallback. The
 * AreaNode is kept both in the arguments and in the saved state, so the loader gets the same
 * community after recreation. The host controls visibility through setShown: showing adds a back
 * stack entry, and hiding pops that entry where possible.
 */
package hik.business.bbg.cpaphone.ui.owner.room.addhouse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.orgtree.main.AbstractOrgTreeFragment;
import hik.business.bbg.orgtree.main.DataLoader;
import hik.business.bbg.orgtree.main.SelectCallback;
import hik.business.bbg.orgtree.main.bean.ListConfig;

import unnamed.AreaNodeLoader;
import unnamed.DensityUtil;

public class RoomSelectFragment extends AbstractOrgTreeFragment {
    private SelectCallback.SingleCallback callback;
    private AreaNode areaNode;

    public static RoomSelectFragment newInstance(AreaNode areaNode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("areaNode", areaNode);
        RoomSelectFragment selectFragment = new RoomSelectFragment();
        selectFragment.setArguments(bundle);
        return selectFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement SingleCallback, a parent fragment if there is one and otherwise
        // the activity; any other host fails this cast on attach.
        if (getParentFragment() != null) {
            callback = (SelectCallback.SingleCallback) getParentFragment();
        } else {
            callback = (SelectCallback.SingleCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments; both use the "areaNode" key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            areaNode = savedInstanceState.getParcelable("areaNode");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("areaNode", areaNode);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public ListConfig getListConfig() {
        ListConfig config = new ListConfig();
        config.setChildCheckBox(true);
        config.setMultiSelect(true);
        config.setTitle(getString(R.string.bbg_cpaphone_unit_room));
        // Closing the title hides the panel through the same path the host uses.
        config.setTitleCloseListener(this::onSelectedPanelClick);
        config.setChildIcon(false);
        config.setChildSelectable(false);
        config.setMaxSelect(DensityUtil.dp2px(activity, 300));
        return config;
    }

    private void onSelectedPanelClick(View v) {
        hideFragment();
    }

    @NonNull
    @Override
    public DataLoader createDataLoader() {
        // The loader is built from the AreaNode restored in onCreate.
        return new AreaNodeLoader(areaNode);
    }

    @NonNull
    @Override
    public SelectCallback createSelectCallback() {
        return callback;
    }

    public void setShown(boolean shown) {
        FragmentManager manager = getParentFragmentManager();
        // The "show" entry lets system back hide the panel.
        if (shown) {
            manager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .show(this)
                    .addToBackStack("show")
                    .commit();
        } else {
            // If any back stack entry exists, a back press is simulated to pop it and undo the
            // show; otherwise the fragment is hidden directly.
            if (manager.getBackStackEntryCount() > 0) {
                requireActivity().onBackPressed();
            } else {
                manager.beginTransaction()
                        .hide(this)
                        .commit();
            }
        }
    }

    @Override
    public int getOrgTreeStyle() {
        return 1;
    }
}
