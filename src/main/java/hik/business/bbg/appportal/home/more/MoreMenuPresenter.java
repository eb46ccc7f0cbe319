package hik.business.bbg.appportal.home.more;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.home.adapter.SecondMenuBean;
import hik.business.bbg.appportal.home.db.CommonlyDBDecorator;
import hik.business.bbg.appportal.home.proxy.MenuProxy;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.menu.entity.HiMenu;

/**
 * The more-menu screen's work: the commonly used menus of the signed-in user (kept in SQLite),
 * all grid menus, and the edits, which are stored on OK and dropped on cancel.
 */
public class MoreMenuPresenter {
    private final MoreMenuActivity mActivity;
    private final CommonlyDBDecorator mDb;
    private MoreMenuView mView;
    private List<String> mMemento = new ArrayList<>();

    public int maxSupportMenu = 8;
    public List<String> commonlyKey = new ArrayList<>();
    public List<MenuItem> commonlyMenuData = new ArrayList<>();
    public List<SecondMenuBean> allMenuData = new ArrayList<>();

    public MoreMenuPresenter(MoreMenuActivity activity) {
        mActivity = activity;
        mDb = new CommonlyDBDecorator(activity);
    }

    /**
     * The stored commonly used keys that are still grid menus; with none of them, the first max
     * grid menus.
     */
    public static List<String> getCommonlyKeys(Context context, int max) {
        List<String> gridKeys = new ArrayList<>();
        for (HiMenu menu : MenuProxy.getConfigMenuArray()) {
            gridKeys.add(menu.getKey());
        }
        CommonlyDBDecorator db = new CommonlyDBDecorator(context);
        List<String> stored = db.getDbMenus(getUser());
        db.close();
        List<String> keys = new ArrayList<>();
        for (String key : stored) {
            if (gridKeys.contains(key) && keys.size() < max) {
                keys.add(key);
            }
        }
        if (keys.isEmpty()) {
            keys.addAll(gridKeys.subList(0, Math.min(max, gridKeys.size())));
        }
        return keys;
    }

    private static String getUser() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        return account == null || account.getAccountName() == null ? "" : account.getAccountName();
    }

    public void setMoreMenuView(MoreMenuView view) {
        mView = view;
    }

    public void initCommonlyData() {
        setCommonly(getCommonlyKeys(mActivity, mActivity.getIntent().getIntExtra(MoreMenuActivity.KEY_MAX_SUPPORT_MENU, 8)));
    }

    public void initAllData() {
        List<String> keys = new ArrayList<>();
        for (HiMenu menu : MenuProxy.getConfigMenuArray()) {
            keys.add(menu.getKey());
        }
        allMenuData = new ArrayList<>();
        allMenuData.add(new SecondMenuBean(mActivity.getString(R.string.bbg_appportal_more_menu), keys));
    }

    public void saveMenuMemento() {
        mMemento = new ArrayList<>(commonlyKey);
    }

    /** Keeps at least one commonly used menu. */
    public void removeCommonlyMenu(String key) {
        if (commonlyKey.size() > 1 && commonlyKey.remove(key)) {
            setCommonly(new ArrayList<>(commonlyKey));
            mView.updateCommonlyView(commonlyMenuData);
        }
    }

    /** A tap in the all-menus area, already checked against the capacity. */
    public void removeOrAddCommonlyMenu(String key) {
        List<String> keys = new ArrayList<>(commonlyKey);
        if (!keys.remove(key)) {
            keys.add(key);
        }
        setCommonly(keys);
        mView.updateCommonlyView(commonlyMenuData);
    }

    public void onEditBtnClick() {
        mView.setEditable(true);
    }

    public void onCancelBtnClick() {
        setCommonly(new ArrayList<>(mMemento));
        mView.updateCommonlyView(commonlyMenuData);
        mView.setEditable(false);
        mActivity.mModel.commonlyKeys.setValue(commonlyKey);
    }

    public void onOkBtnClick() {
        mDb.insertOrUpdateMenuKey(getUser(), commonlyKey);
        saveMenuMemento();
        mView.setEditable(false);
    }

    public void onBackBtnClick() {
        mActivity.finish();
    }

    public void onDestroy() {
        mDb.close();
    }

    private void setCommonly(List<String> keys) {
        commonlyKey = keys;
        commonlyMenuData = new ArrayList<>();
        List<HiMenu> menus = MenuProxy.getConfigMenuArray();
        for (String key : keys) {
            for (HiMenu menu : menus) {
                if (menu.getKey().equals(key)) {
                    MenuItem item = new MenuItem(3);
                    item.hiMenu = menu;
                    commonlyMenuData.add(item);
                }
            }
        }
    }
}
