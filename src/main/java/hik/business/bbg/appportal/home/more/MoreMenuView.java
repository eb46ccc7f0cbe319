package hik.business.bbg.appportal.home.more;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.home.adapter.SecondMenuBean;
import hik.business.bbg.appportal.home.adapter.more.MoreMenuAdapter;

/**
 * The more-menu screen's views: the commonly used grid, the page of all menus and the title bar
 * buttons, which show back/edit outside editing and cancel/OK while editing.
 */
public class MoreMenuView {
    private final MoreMenuActivity mActivity;
    private final MoreMenuAdapter mCommonlyAdapter;

    public MoreMenuView(MoreMenuActivity activity) {
        mActivity = activity;
        mCommonlyAdapter = new MoreMenuAdapter(activity);
    }

    public void initCommonlyView(List<MenuItem> data) {
        RecyclerView list = mActivity.findViewById(R.id.more_commonly_list);
        list.setLayoutManager(new GridLayoutManager(mActivity, 4));
        list.setAdapter(mCommonlyAdapter);
        mCommonlyAdapter.updateView(data);
    }

    public void updateCommonlyView(List<MenuItem> data) {
        mCommonlyAdapter.updateView(data);
    }

    public void setOnCommonlyMenuItemClickListener(MoreMenuAdapter.OnMenuItemClickListener listener) {
        mCommonlyAdapter.setOnMenuItemClickListener(listener);
    }

    public void initAllMenuView(List<SecondMenuBean> allMenuData) {
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.more_all_menu_container, MoreMenuFragment.newInstance(allMenuData))
                .commit();
    }

    public void initOtherView(View.OnClickListener listener) {
        for (int id : new int[]{R.id.back_btn, R.id.cancel_btn, R.id.ok_btn, R.id.edit_btn}) {
            mActivity.findViewById(id).setOnClickListener(listener);
        }
    }

    public void setEditable(boolean editable) {
        mCommonlyAdapter.updateEditable(editable);
        mActivity.findViewById(R.id.back_btn).setVisibility(editable ? View.GONE : View.VISIBLE);
        mActivity.findViewById(R.id.edit_btn).setVisibility(editable ? View.GONE : View.VISIBLE);
        mActivity.findViewById(R.id.cancel_btn).setVisibility(editable ? View.VISIBLE : View.GONE);
        mActivity.findViewById(R.id.ok_btn).setVisibility(editable ? View.VISIBLE : View.GONE);
        mActivity.mModel.editable.setValue(editable);
    }
}
