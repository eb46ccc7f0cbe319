/*
 * Shows one page of grouped menus. newInstance stores the given SecondMenuBean list in the
 * arguments, and initView turns each bean into a titled MulitMenuItem whose entries are looked up
 * in HiMenuManager by key. The groups go to a MulitMenuAdapter that shares the activity's
 * MoreMenuModel and asks the hosting MoreMenuActivity, through a callback, whether a change would
 * exceed capacity.
 */
package hik.business.bbg.appportal.home.more;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.home.adapter.MulitMenuItem;
import hik.business.bbg.appportal.home.adapter.SecondMenuBean;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuFragment extends BaseFragment {
    protected exceedTheCapacityListener mListener;

    private static final String BUNDLE_PAGE_MENU_KEY = "MoreMenuFragment_BUNDLE_PAGE_MENU_KEY";

    public static MoreMenuFragment newInstance(List<SecondMenuBean> second) {
        MoreMenuFragment fragment = new MoreMenuFragment();
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList accepts only an ArrayList.
        ArrayList<SecondMenuBean> secondMenuBeans = new ArrayList<>(second);
        bundle.putParcelableArrayList(BUNDLE_PAGE_MENU_KEY, secondMenuBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changes the items in place and returns the same list: keys present in commonlyKey become
     * type 3, which MoreMenuAdapter draws with a minus badge, and all others become type 4.
     */
    private List<MenuItem> getHandlerMenu(List<MenuItem> menuItemList, List<String> commonlyKey) {
        for (MenuItem item : menuItemList) {
            if (commonlyKey.contains(item.hiMenu.getKey())) {
                item.type = 3;
            } else {
                item.type = 4;
            }
        }
        return menuItemList;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ebg_appportal_fragment_more_menu;
    }

    @Override
    public void initView(View contentView) {
        // Scoped to the activity, not the fragment, so this is the same instance MoreMenuActivity
        // holds.
        MoreMenuModel mModel = ViewModelProviders.of(getActivity()).get(MoreMenuModel.class);
        ArrayList<SecondMenuBean> allMenu = getArguments().getParcelableArrayList(BUNDLE_PAGE_MENU_KEY);
        ArrayList<MulitMenuItem> multiMenu = new ArrayList<>();
        for (SecondMenuBean bean : allMenu) {
            MulitMenuItem item = new MulitMenuItem();
            item.setTitle(bean.getTitle());
            ArrayList<MenuItem> items = new ArrayList<>();
            item.setMenuItem(items);
            //取出菜单对象
            for (String key : bean.getMenu()) {
                for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
                    if (menu.getKey().equals(key)) {
                        MenuItem subItem = new MenuItem(1);
                        subItem.hiMenu = menu;
                        item.getMenuItem().add(subItem);
                        break;
                    }
                }
            }
            multiMenu.add(item);
        }


        RecyclerView rvMulitMenu = contentView.findViewById(R.id.rv_page_menu);
        rvMulitMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        // When the host is not MoreMenuActivity, the callback returns true, so the capacity check
        // always counts as exceeded there.
        MulitMenuAdapter mulitMenuAdapter = new MulitMenuAdapter(getContext(), mModel, this, maxSupportMenu -> {
            //检查是否超出容量
            if (getActivity() instanceof MoreMenuActivity) {
                return ((MoreMenuActivity) getActivity()).exceedTheCapacity(maxSupportMenu);
            }
            return true;
        });

        mulitMenuAdapter.setNotifyOnChange(true);//数据改变自动刷新
        rvMulitMenu.setAdapter(mulitMenuAdapter);

        mulitMenuAdapter.setData(multiMenu);
    }


    public interface exceedTheCapacityListener {
        boolean onItemClick(int IsImportant);
    }

}
