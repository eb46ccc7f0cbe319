/*
 * Lists repair orders for the manager and repairman roles, with one tab per status. The activity
 * resolves the role, turns away a missing role and the owner role, builds the status list, and
 * asks RepairModel2 for a status value. When that value arrives, setupTabs builds the matching
 * tabs and pages and selects a tab. Each RepairListFragment loads pages of orders for its own
 * status and role through RepairController and RepairModel2, and shows them with
 * RepairItemAdapter, which draws up to three action buttons per status. handleOperation turns
 * button taps into controller actions. A successful action, or a detail screen that returns
 * RESULT_OK, reloads the list from the first page.
 */
package hik.business.ebg.cpmphone.ui.property.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.bbg.hipublic.base.fragment.BaseFragmentAdapter;
import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.enums.RepairStatusV2;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.ui.RepairDetailActivity2;
import hik.business.ebg.cpmphone.ui.base.RepairController;
import hik.business.ebg.cpmphone.ui.base.RepairModel2;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResponse2;
import com.blankj.utilcode.util.ColorUtils;
import unnamed.CpmUtil;
import unnamed.PageResult;
import com.blankj.utilcode.util.ToastUtils;

public class RepairListActivity2 extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair_list_v2);

        final TitleBar title = TitleBar.fromActivity(this)
            .setLeftIconClickListener(this::onBackClick);

        // A missing extra falls back to -1, and a value that findRole cannot match gives null,
        // which is handled below.
        final Role role = CpmUtil.findRole(getIntent().getIntExtra("extra_role", -1));
        final EmptyView emptyView = EmptyView.attach(findViewById(R.id.content));
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final ViewPager viewPager = findViewById(R.id.view_pager);

        // Owners are not served by this screen, so they get the same error state as an unknown
        // role and no tabs are built.
        if (role == null || role == Role.owner) {
            emptyView.showError(R.string.cpmphone_state_abnormal);
            return;
        }

        // Works on a copy, so removing manager_abort leaves the role's own set untouched. Tab
        // order follows the set's iteration order.
        final List<RepairStatusV2> statuses = new ArrayList<>(role.statusSet);
        if (role == Role.manager) {
            statuses.remove(RepairStatusV2.manager_abort);
            title.setCenterTitleRes(R.string.cpmphone_r_manager);
        } else {
            title.setCenterTitleRes(R.string.cpmphone_r_repairer);
        }

        final RepairModel2 model = new ViewModelProvider(this).get(RepairModel2.class);
        // Every status result rebuilds the tabs, so setupTabs clears its earlier state first.
        model.statusResult.observe(this, result ->
            setupTabs(emptyView, statuses, tabLayout, role, viewPager, result));

        emptyView.showLoading();
        model.loadStatuses(role.value, statuses);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Clears tabs and both listener lists before adding new ones, so a repeated result does not
     * create duplicate tabs or stack extra sync listeners. Tab i and page i are both built from
     * statuses.get(i), and the tab selection at the end depends on that matching order.
     */
    private void setupTabs(EmptyView emptyView, List<RepairStatusV2> statuses,
                           TabLayout tabLayout, Role role, ViewPager viewPager, ApiResponse2<Integer> result) {
        emptyView.showContent();
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
        // The data can be null, in which case no tab is chosen here and the pager stays on its
        // current page.
        final Integer status = result.getData();
        List<Fragment> fragments = new ArrayList<>();
        for (RepairStatusV2 temp : statuses) {
            // manager_complete uses a separate label resource instead of the enum's own name.
            if (temp == RepairStatusV2.manager_complete) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.cpmphone_repair_complete));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(temp.name));
            }
            fragments.add(RepairListFragment.newInstance(temp.value, role.value));
        }
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments));
        // This listener and the next one keep the tabs and the pager in step in both directions.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Select the tab of the status returned by the server
        if (status != null) {
            outer:
            for (RepairStatusV2 temp : statuses) {
                // For example, with statuses [a=1, b=2, c=3] and a server value of 2, this selects
                // page 1 without animating.
                if (temp.value == status) {
                    viewPager.setCurrentItem(statuses.indexOf(temp), false);
                    break outer;
                }
            }
        }
    }

    /**
     * One page of the pager. It shows the orders for a single status and role and reloads them
     * after actions.
     */
    public static class RepairListFragment extends BaseFragment {

        private SwipeRefreshLayout refreshLayout;
        private EmptyView emptyView;
        private RepairItemAdapter adapter;

        /**
         * Read from the arguments or the saved state in onCreate, and 0 if neither has them.
         */
        private int status;
        private int role;
        private RepairController<RepairModel2> controller;

        public static RepairListFragment newInstance(int status, int role) {
            final Bundle args = new Bundle();
            args.putInt("arg_status", status);
            args.putInt("arg_role", role);
            final RepairListFragment fragment = new RepairListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Saved state is read first. It uses the same keys that newInstance and
            // onSaveInstanceState write, so either bundle can be read the same way.
            if (savedInstanceState == null) {
                savedInstanceState = getArguments();
            }
            if (savedInstanceState != null) {
                status = savedInstanceState.getInt("arg_status", status);
                role = savedInstanceState.getInt("arg_role", role);
            }
            // Observers are registered here, before initView creates the views, which is why
            // setRefreshingState and getEmptyView have to cope with views that are not set yet.
            controller = new RepairController<>(this, RepairModel2.class);
            final RepairModel2 model = controller.getModel();

            model.itemsResult.observe(this, response -> updateList(model, response));
            controller.getModel().observeRefreshing(this, this::setRefreshingState);
            model.bindFragment(this);
            model.observeEmptyView(this, this::getEmptyView);
            model.assignResult.observe(this, this::onOperateResult);
            model.finishResult.observe(this, this::onOperateResult);
            model.handleResult.observe(this, this::onOperateResult);
            model.dispatchResult.observe(this, this::onOperateResult);
        }

        /**
         * A refresh replaces the adapter's data and any other load appends the new page. The
         * load-more footer is then told whether the call worked and whether more pages remain, and
         * the model is given the total number of rows now shown.
         */
        private void updateList(RepairModel2 model, ApiResponse2<PageResult<RepairItemV2>> response) {
            final PageResult<RepairItemV2> data = response.getData();
            final List<RepairItemV2> list = data == null ? null : data.getList();
            if (model.isRefreshing()) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            final boolean success = response.isSuccess();
            adapter.finishLoadMore(success, data != null && data.hasMorePages());
            model.executeForFragment(RepairListFragment.this, response,
                adapter.getData().size());
        }

        private void setRefreshingState(boolean refreshing) {
            // Refresh-state changes can arrive before initView has set the layout.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(refreshing);
            }
        }

        /**
         * Passed to the model as a supplier. It returns null until initView has run.
         */
        private EmptyView getEmptyView() {
            return emptyView;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("arg_status", status);
            outState.putInt("arg_role", role);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.cpmphone_fragment_recycler;
        }

        @Override
        public void initView(View contentView) {
            final RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            // The items get 16dp spacing on the left and right and 12dp on top, converted to
            // pixels.
            final int left = SizeUtils.dp2px(16f);
            final int top = SizeUtils.dp2px(12f);
            recyclerView.addItemDecoration(new LinearItemDecoration(left, left, top, 0));
            refreshLayout = contentView.findViewById(R.id.refresh_layout);
            emptyView = contentView.findViewById(R.id.empty_view);
            adapter = new RepairItemAdapter(requireContext(), role);
            adapter.setLoadMoreClickEnabled(true);
            // Load-more appends the next page instead of refreshing from the first.
            adapter.setLoadMoreListener(this::reloadWithoutRefresh);
            adapter.setOnItemClickListener(this::onItemClick);
            adapter.setOnItemChildClickListener(this::onItemChildClick);
            adapter.bindRecyclerView(recyclerView);
            refreshLayout.setOnRefreshListener(this::refreshData);
        }

        private void reloadWithoutRefresh() {
            loadData(false);
        }

        private void onItemClick(View view, int position, RepairItemV2 item, int itemType) {
            openDetail(item);
        }

        private void onItemChildClick(View view, int position, RepairItemV2 item, int itemType) {
            handleOperation(view, item);
        }

        private void refreshData() {
            loadData(true);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            loadIfVisible();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            loadIfVisible();
        }

        /**
         * Loads only once the view exists and the page is visible. onViewCreated and
         * setUserVisibleHint both call this because a pager page can become visible before or
         * after its view is built, and each such call refreshes the list again.
         */
        private void loadIfVisible() {
            if (getUserVisibleHint() && getView() != null) loadData(true);
        }

        /**
         * Matches each tap to the buttons that bindItem shows for the same status. For example, in
         * repairman_unreceive the left button, labelled return, calls handleRepair(1), and the
         * right button, labelled receive, calls handleRepair(0). Taps on an order whose status
         * cannot be resolved are ignored.
         */
        private void handleOperation(View view, RepairItemV2 item) {
            final int id = view.getId();
            final RepairStatusV2 temp = CpmUtil.findRepairStatusV2(role, item.getRepairStatus());
            if (temp == null) {
                return;
            }
            // Statuses without action buttons fall through to the default case and do nothing.
            switch (temp) {
                case repairman_unreceive:
                    if (id == R.id.tv_op_left) {
                        controller.handleRepair(1, item.getRepairCode());
                    } else if (id == R.id.tv_op_right) {
                        controller.handleRepair(0, item.getRepairCode());
                    }
                    break;
                case repairman_repair:
                    if (id == R.id.tv_op_left) {
                        controller.handleRepair(1, item.getRepairCode());
                    } else if (id == R.id.tv_op_middle) {
                        controller.finishRepair(item.getRepairCode());
                    }
                    break;
                case manager_unreceive:
                    if (id == R.id.tv_op_left) {
                        controller.handleCancel(1, item.getRepairCode());
                    } else if (id == R.id.tv_op_right) {
                        controller.handleCancel(0, item.getRepairCode());
                    }
                    break;
                case manager_unhandled:
                    if (id == R.id.tv_op_left) {
                        controller.handleCancel(1, item.getRepairCode());
                    } else if (id == R.id.tv_op_middle) {
                        controller.finishRepair(item.getRepairCode());
                    } else if (id == R.id.tv_op_right) {
                        controller.assignRepairman(item.getRepairCode(), item.isAssignAgain());
                    }
                    break;
                default:
                    break;
            }
        }

        private void openDetail(@NonNull RepairItemV2 item) {
            RepairDetailActivity2.start(requireContext(), role, item.getRepairCode(),
                false, null, item.getRepairStatus(),
                RepairListFragment.this::onDetailResult);
        }

        /**
         * Only RESULT_OK from the detail screen triggers a reload from the first page.
         */
        private void onDetailResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                loadData(true);
            }
        }

        private void loadData(boolean refreshing) {
            controller.getModel().loadItems(refreshing, role, status);
        }

        /**
         * Shared by all four action results. On success it shows a toast, cancels it 1500 ms later
         * through a post on the window's decor view, and refreshes the list. On failure it shows
         * the server's message.
         */
        private void onOperateResult(@NonNull ApiResponse2<?> response) {
            if (response.isSuccess()) {
                ToastUtils.showShort(R.string.cpmphone_operate_success);
                mActivity.getWindow().getDecorView().postDelayed(RepairListFragment::hideLoading, 1500L);
                loadData(true);
            } else {
                showToast(response.getMsg());
            }
        }

        private static void hideLoading() {
            ToastUtils.cancel();
        }
    }

    /**
     * Binds one order row: its type, a status badge coloured by the status, the action buttons for
     * that status, and the time and address fields.
     */
    static final class RepairItemAdapter extends SuperAdapter<RepairItemV2> {

        private final int role;

        public RepairItemAdapter(Context context, int role) {
            super(context);
            this.role = role;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.cpmphone_recycler_repair_v2;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int itemType,
                                @NonNull RepairItemV2 item) {
            holder.setText(R.id.tv_title, item.getRepairType());

            // The status is resolved with the adapter's role, the same way handleOperation
            // resolves it, so the buttons shown and the actions taken stay in step.
            final RepairStatusV2 temp = CpmUtil.findRepairStatusV2(role, item.getRepairStatus());
            final QMUIRoundButton tvState = (QMUIRoundButton) holder.getView(R.id.tv_state);
            final GradientDrawable drawable = (GradientDrawable) tvState.getBackground();
            final int headColor;
            if (temp != null) {
                tvState.setText(temp.name);
                headColor = ContextCompat.getColor(context, temp.headColor);
                // The badge background uses the status colour at 10% opacity, and the text uses
                // the full colour.
                drawable.setColor(ColorUtils.setAlphaComponent(headColor, 0.1f));
                tvState.setTextColor(headColor);
                // Each case sets the visibility of all three buttons, not just the ones it uses,
                // because recycled rows keep the state of the order they showed before.
                switch (temp) {
                    case repairman_unreceive:
                        holder.setVisibility(R.id.tv_op_left, View.VISIBLE)
                            .setVisibility(R.id.tv_op_middle, View.GONE)
                            .setVisibility(R.id.tv_op_right, View.VISIBLE);
                        holder.setTextRes(R.id.tv_op_left, R.string.cpmphone_return);
                        holder.setTextRes(R.id.tv_op_right, R.string.cpmphone_receive);
                        break;
                    case repairman_repair:
                        holder.setVisibility(R.id.tv_op_left, View.VISIBLE)
                            .setVisibility(R.id.tv_op_middle, View.VISIBLE)
                            .setVisibility(R.id.tv_op_right, View.GONE);
                        holder.setTextRes(R.id.tv_op_left, R.string.cpmphone_return);
                        holder.setTextRes(R.id.tv_op_middle, R.string.cpmphone_repair_complete2);
                        break;
                    case manager_unreceive:
                        holder.setVisibility(R.id.tv_op_left, View.VISIBLE)
                            .setVisibility(R.id.tv_op_middle, View.GONE)
                            .setVisibility(R.id.tv_op_right, View.VISIBLE);
                        holder.setTextRes(R.id.tv_op_left, R.string.cpmphone_abort);
                        holder.setTextRes(R.id.tv_op_right, R.string.cpmphone_accept);
                        break;
                    case manager_unhandled:
                        holder.setVisibility(R.id.tv_op_left, View.VISIBLE)
                            .setVisibility(R.id.tv_op_middle, View.VISIBLE)
                            .setVisibility(R.id.tv_op_right, View.VISIBLE);
                        holder.setTextRes(R.id.tv_op_left, R.string.cpmphone_abort);
                        holder.setTextRes(R.id.tv_op_middle, R.string.cpmphone_repair_complete2);
                        // The right button's label depends on whether the order is being assigned
                        // again, and the same flag is passed to assignRepairman when it is tapped.
                        holder.setTextRes(R.id.tv_op_right, item.isAssignAgain() ? R.string.cpmphone_assign_again : R.string.cpmphone_assign);
                        break;
                    default:
                        holder.setVisibility(R.id.tv_op_left, View.GONE)
                            .setVisibility(R.id.tv_op_middle, View.GONE)
                            .setVisibility(R.id.tv_op_right, View.GONE);
                        break;
                }
            } else {
                // An unresolved status hides every button, clears the badge text and makes the
                // badge background transparent, so no state from a recycled row remains.
                holder.setVisibility(R.id.tv_op_left, View.GONE)
                    .setVisibility(R.id.tv_op_middle, View.GONE)
                    .setVisibility(R.id.tv_op_right, View.GONE);
                tvState.setText(null);
                drawable.setColor(Color.TRANSPARENT);
            }
            tvState.setBackground(drawable);

            // orDash is used for each of these values, so a missing one shows as a dash instead of
            // an empty field.
            holder.setText(R.id.tv_spent, CpmUtil.orDash(item.getRemainTime()));
            holder.setText(R.id.tv_time, CpmUtil.orDash(item.getRepairTime()));
            holder.setText(R.id.tv_address, CpmUtil.orDash(item.getRepairAddress()));
            holder.setText(R.id.tv_update_time, CpmUtil.orDash(CpmUtil.formatDateRelative(item.getUpdateTime())));
        }
    }
}
