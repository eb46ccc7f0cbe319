package hik.business.bbg.appportal.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.MenuFilterPointcut;
import hik.business.bbg.appportal.guide.GuideRes;
import hik.business.bbg.appportal.home.adapter.MenuItem;
import hik.business.bbg.appportal.home.more.MoreMenuActivity;
import hik.business.bbg.appportal.home.more.MoreMenuPresenter;
import hik.business.bbg.appportal.home.proxy.MenuProxy;
import hik.business.bbg.appportal.implentry.home.HomeLoaderManager;
import hik.business.bbg.appportal.implentry.organization.OrganizationManager;
import hik.business.bbg.appportal.main.MainFragmentContentActivity;
import hik.business.bbg.appportal.mine.setting.SettingActivity;
import hik.business.bbg.appportal.utils.AppUtil;
import hik.business.bbg.appportal.utils.LogUtil;
import hik.business.bbg.appportal.utils.MenuUtilsConfigDecorator;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiItemViewManager;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The home after login (GuideRes.target_main): the "assembly" tab with the blocks of
 * GuideRes.assembly (the menu block: the modules' extra views, then the commonly used menus and
 * the "all" cell) and the "mine" tab with the user and the items of GuideRes.mine.
 */
public class HomeActivity extends BaseActivity {

    /** Commonly used menus shown on the home, and the more-menu screen's limit. */
    public static final int MAX_COMMONLY_MENU = 8;

    private static final String MENU_NOTIFICATION = "1002000";
    private static final String PORTAL_ITEM = "appportal_portal_item";

    /** Badge per menu key from the modules' notifications: a count or "dot"; "clear" removes it. */
    private static final Map<String, String> sBadges = new ConcurrentHashMap<>();
    private static RecyclerView.Adapter<?> sShownGrid;

    private LinearLayout mAssembly;
    private LinearLayout mMine;
    private MenuAdapter mMenuAdapter;
    /** Reloads the assembly tab when a module says the organisation (the user's house) changed. */
    private final Runnable mReload = () -> runOnUiThread(this::loadAssembly);

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtil.clearTickAndGotoLoginActivity(HomeActivity.this);
            finish();
        }
    };

    /** A module's notification to the portal; type 1002000 sets the badge of a menu. */
    public static void onMenuNotification(Map<String, Object> map) {
        Object key = map.get("menu_key");
        if (!MENU_NOTIFICATION.equals(map.get("type_id")) || key == null) {
            return;
        }
        Object result = map.get("result");
        if (result == null || "clear".equals(result)) {
            sBadges.remove(key.toString());
        } else {
            sBadges.put(key.toString(), result.toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sShownGrid != null) {
                sShownGrid.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_home_activity);
        mAssembly = findViewById(R.id.home_assembly_container);
        mMine = findViewById(R.id.home_mine_container);
        findViewById(R.id.home_tab_assembly).setOnClickListener(v -> showTab(false));
        findViewById(R.id.home_tab_mine).setOnClickListener(v -> showTab(true));

        mMenuAdapter = new MenuAdapter(this);
        mMenuAdapter.setNotifyOnChange(true);
        mMenuAdapter.setOnItemClickListener((view, position, item, viewType) -> {
            if (item.type == 2) {
                Intent intent = new Intent(this, MoreMenuActivity.class);
                intent.putExtra(MoreMenuActivity.KEY_MAX_SUPPORT_MENU, MAX_COMMONLY_MENU);
                startActivity(intent);
            } else {
                openMenu(item.hiMenu.getKey());
            }
        });
        sShownGrid = mMenuAdapter;
        loadAssembly();
        loadMine();
        showTab(false);

        OrganizationManager.getInstance().setOrganizationView(mReload);
        IntentFilter filter = new IntentFilter("EXIT_BIC");
        filter.addAction("MODIFY_PASSWORD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReceiver, filter);
        }
        Completable.fromAction(() -> HomeLoaderManager.getInstance().loadData())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, e -> LogUtil.e("HomeActivity", "home load: " + e));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMenuGrid();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mExitReceiver);
        OrganizationManager.getInstance().clearOrganizationView(mReload);
        if (sShownGrid == mMenuAdapter) {
            sShownGrid = null;
        }
        super.onDestroy();
    }

    private void showTab(boolean mine) {
        findViewById(R.id.home_assembly_tab).setVisibility(mine ? View.GONE : View.VISIBLE);
        findViewById(R.id.home_mine_tab).setVisibility(mine ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_tab_assembly).setSelected(!mine);
        findViewById(R.id.home_tab_mine).setSelected(mine);
    }

    /** A module opens the menu itself, or gives the fragment that MainFragmentContentActivity shows. */
    private void openMenu(String menuKey) {
        if (!HiMenuManager.getInstance().startMenuActivity(this, menuKey)) {
            Intent intent = new Intent(this, MainFragmentContentActivity.class);
            intent.putExtra("menuKey", menuKey);
            startActivity(intent);
        }
    }

    private void loadAssembly() {
        mAssembly.removeAllViews();
        for (String block : GuideRes.assembly.menuKeyList) {
            if (GuideRes.assembly.APPPORTAL_MENU_BLOCK.equals(block)) {
                for (View view : MenuProxy.getMenuExtraViews(this)) {
                    addTo(mAssembly, view);
                }
                RecyclerView grid = new RecyclerView(this);
                grid.setId(R.id.home_menu_grid);
                grid.setNestedScrollingEnabled(false);
                grid.setLayoutManager(new GridLayoutManager(this, 4));
                grid.setAdapter(mMenuAdapter);
                mAssembly.addView(grid);
            } else {
                View view = HiMenuManager.getInstance().getMenuExtraView(this, block);
                if (view != null) {
                    addTo(mAssembly, view);
                }
            }
        }
        loadMenuGrid();
    }

    /** The user's commonly used menus and the cell that opens all menus. */
    private void loadMenuGrid() {
        List<MenuItem> items = new ArrayList<>();
        List<HiMenu> menus = MenuProxy.getConfigMenuArray();
        for (String key : MoreMenuPresenter.getCommonlyKeys(this, MAX_COMMONLY_MENU)) {
            for (HiMenu menu : menus) {
                if (menu.getKey().equals(key)) {
                    MenuItem item = new MenuItem(1);
                    item.hiMenu = menu;
                    items.add(item);
                }
            }
        }
        items.add(new MenuItem(2));
        mMenuAdapter.setData(items);
    }

    private void loadMine() {
        mMine.removeAllViews();
        addItem(R.mipmap.bbg_appportal_mine_head, userName(), false, null);
        Set<View> placed = new HashSet<>();
        MenuFilterPointcut filter = HiModuleManager.getInstance().getNewObjectWithInterface(MenuFilterPointcut.class);
        for (GuideRes.mine.Item item : GuideRes.mine.menuKeyList) {
            if (PORTAL_ITEM.equals(item.key)) {
                addItem(R.mipmap.bbg_appportal_mine_setting, getString(R.string.bbg_appportal_setting), item.newGroup,
                        v -> startActivity(new Intent(this, SettingActivity.class)));
                continue;
            }
            String module = moduleOf(HiMenuManager.getInstance().getMenuArray(), item.key);
            // a module's local menu, which no service grants, is not among the menus kept: it shows from those declared
            if (module == null && filter != null && !filter.isServiceMenu(item.key)) {
                module = moduleOf(HiMenuManager.getInstance().getAllMenuArray(), item.key);
            }
            if (module == null) {
                continue;
            }
            boolean gap = item.newGroup;
            for (View view : HiItemViewManager.getInstance().getMeItemViewsOfModule(this, module, Collections.singletonList(item.key))) {
                // an item view given again for another key is shown once
                if (view != null && placed.add(view)) {
                    if (gap) {
                        mMine.addView(new View(this), ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bbg_appportal_group_gap));
                        gap = false;
                    }
                    addTo(mMine, view);
                }
            }
        }
    }

    private static String moduleOf(List<HiMenu> menus, String key) {
        for (HiMenu menu : menus) {
            if (menu.getKey().equals(key)) {
                return menu.getModule();
            }
        }
        return null;
    }

    private void addItem(int icon, String text, boolean newGroup, View.OnClickListener listener) {
        View view = LayoutInflater.from(this).inflate(R.layout.bbg_appportal_item_setting, mMine, false);
        view.findViewById(R.id.setting_group_gap).setVisibility(newGroup ? View.VISIBLE : View.GONE);
        ((android.widget.ImageView) view.findViewById(R.id.setting_item_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.setting_item_text)).setText(text);
        view.setOnClickListener(listener);
        mMine.addView(view);
    }

    /** Module views may be kept by their module from an earlier home. */
    private static void addTo(ViewGroup parent, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

    private static String userName() {
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        return account == null || account.getAccountName() == null ? "" : account.getAccountName();
    }

    private static class MenuAdapter extends RecyclerAdapter<MenuItem> {
        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.bbg_appportal_item_home_menu;
        }

        @Override
        protected void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull MenuItem item) {
            if (item.type == 2) {
                holder.setImageResource(R.id.home_menu_icon, R.mipmap.bbg_appportal_ic_more);
                holder.setText(R.id.home_menu_name, mContext.getString(R.string.bbg_appportal_all_menu));
                holder.setVisibility(R.id.home_menu_badge, View.GONE);
                return;
            }
            String key = item.hiMenu.getKey();
            holder.setImageResource(R.id.home_menu_icon, MenuUtilsConfigDecorator.getMenuImageResId(mContext, key,
                    item.hiMenu.getImage(), R.mipmap.bbg_appportal_ic_launcher_round));
            holder.setText(R.id.home_menu_name, MenuUtilsConfigDecorator.getMenuString(mContext, key, key));
            String badge = sBadges.get(key);
            holder.setVisibility(R.id.home_menu_badge, badge == null ? View.GONE : View.VISIBLE);
            holder.setText(R.id.home_menu_badge, "dot".equals(badge) ? "" : badge);
        }
    }
}
