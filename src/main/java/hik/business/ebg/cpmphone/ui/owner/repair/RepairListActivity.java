/*
 * Lists the owner's repair records in pages, with year header rows mixed in. RepairModel loads the
 * pages and publishes them through repairGroups, while it also drives the refresh spinner and the
 * empty view. Pull-to-refresh and returning with RESULT_OK from a detail screen reload from the
 * first page, and load-more appends the next page. A tap opens RepairDetailActivity for a
 * RepairItem or RepairDetailActivity2 for a RepairItemV2, and the adapter picks one of three
 * layouts by item class.
 */
package hik.business.ebg.cpmphone.ui.owner.repair;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.util.data.Groupable;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.data.bean.RepairItem;
import hik.business.ebg.cpmphone.data.bean.RepairItemV2;
import hik.business.ebg.cpmphone.data.enums.Role;
import hik.business.ebg.cpmphone.ui.RepairDetailActivity2;
import hik.business.ebg.cpmphone.ui.base.RepairModel;

import unnamed.ApiResponse2;
import com.blankj.utilcode.util.ColorUtils;
import unnamed.CpmUtil;
import unnamed.PageResult;

/**
 * 报修记录列表
 */
public class RepairListActivity extends BaseActivity {
    private RepairItemAdapter adapter;
    private EmptyView emptyView;

    private RepairModel repairModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpmphone_activity_repair_list);

        repairModel = new ViewModelProvider(this).get(RepairModel.class);

        TitleBar.fromActivity(this).setCenterTitle("报修记录")
                .setLeftIconClickListener(this::onBackClick);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, so 11.6px
        // becomes 12.
        int padding = (int) (getResources().getDimension(R.dimen.cpmphone_padding_item) + 0.5f);
        recyclerView.addItemDecoration(new LinearItemDecoration(0, padding, padding, 0));
        adapter = new RepairItemAdapter(this);
        adapter.setNotifyEnabled(true);
        adapter.setLoadMoreEnabled(true);
        // A load-more footer is shown that also triggers loadMore when tapped.
        adapter.setLoadMoreClickEnabled(true);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setLoadMoreListener(this::loadMore);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::refresh);

        // The model toggles the spinner and reaches the empty view through a supplier, rather than
        // holding the view itself.
        repairModel.observeRefreshing(this, refreshLayout::setRefreshing);
        repairModel.observeEmptyView(this, this::getEmptyView);
        repairModel.repairGroups.observe(this, this::showRepairList);
        loadRepairs(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Only the position is used. viewType is ignored.
     */
    private void onItemClick(View v, int position, Groupable item, int viewType) {
        openRepairItem(position);
    }

    private void loadMore() {
        loadRepairs(false);
    }

    private void refresh() {
        loadRepairs(true);
    }

    private EmptyView getEmptyView() {
        return emptyView;
    }

    private void loadRepairs(boolean refreshing) {
        repairModel.loadRepairs(refreshing);
    }

    private void openRepairItem(int position) {
        Groupable groupable = adapter.getItem(position);
        // Year header rows are not clickable records.
        if (groupable.isIndex()) {
            return;
        }
        if (groupable instanceof RepairItem) {
            Navigator.of(this, RepairDetailActivity.class)
                    .withExtra("extra_repair_item", (RepairItem) groupable)
                    .startForResult(this::onRepairDetailResult);
        } else if (groupable instanceof RepairItemV2) {
            var item = (RepairItemV2) groupable;
            // The V2 detail is opened with the owner role value and the item's code and status,
            // and its result is handled like the older detail's.
            RepairDetailActivity2.start(this, Role.owner.value,
                    item.getRepairCode(), false, null,
                    item.getRepairStatus(), this::onRepairActivityResult);
        }
    }

    private void onRepairDetailResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out, leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        loadRepairs(true);
    }

    private void onRepairActivityResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        loadRepairs(true);
    }

    /**
     * A failed or empty response passes a null list, and load-more is closed as not having more
     * pages.
     */
    private void showRepairList(ApiResponse2<PageResult<Groupable>> res) {
        var page = res.getData();
        boolean success = res.isSuccess();
        var list = page == null ? null : page.getList();
        // When the model reports a loading state, the page replaces the list; otherwise, it is
        // appended after the current items.
        if (repairModel.isLoading()) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        boolean hasMore = page != null && page.hasMorePages();
        adapter.finishLoadMore(success, hasMore);
        // The count passed to the model is the adapter's total after this page, year headers
        // included.
        repairModel.executeForActivity(this, res, adapter.getData().size());
    }

    /**
     * View types are the layout resource IDs themselves, so getItemLayoutId can return the type
     * unchanged.
     */
    static final class RepairItemAdapter extends SuperAdapter<Groupable> {
        static final int layoutYear = R.layout.cpmphone_recycler_year;
        static final int layoutRepair = R.layout.cpmphone_recycler_repair;
        static final int layoutRepairV2 = R.layout.cpmphone_recycler_repair_v2;

        public RepairItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return viewType;
        }

        @Override
        public int getDataItemViewType(int position) {
            Groupable item = getItem(position);
            if (item instanceof RepairItem) {
                return layoutRepair;
            }
            if (item instanceof RepairItemV2) {
                return layoutRepairV2;
            }
            // Any item that is neither a RepairItem nor a RepairItemV2 is drawn as a year header
            // from its group ID.
            return layoutYear;
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int itemType, @NonNull Groupable item) {
            if (itemType == layoutYear) {
                holder.setText(R.id.tv_index_year, item.getGroupId() + "年");
            } else if (itemType == layoutRepair) {
                bindRepair(holder, (RepairItem) item);
            } else if (itemType == layoutRepairV2) {
                bindRepairV2(holder, (RepairItemV2) item);
            }
        }

        private void bindRepairV2(@NonNull RecyclerViewHolder holder, @NonNull RepairItemV2 item) {
            holder.setText(R.id.tv_title, item.getRepairType());
            var status = CpmUtil.findRepairStatusV2(Role.owner.value, item.getRepairStatus());
            var stateTextView = (QMUIRoundButton) holder.getView(R.id.tv_state);
            // The background is cast to a GradientDrawable and recoloured in place. With a status,
            // the fill is the status colour at 10% alpha and the text uses the full colour.
            // Without one, the text is cleared and the fill is transparent.
            var drawable = (GradientDrawable) stateTextView.getBackground();
            if (status != null) {
                stateTextView.setText(item.getRepairStatusName());
                int headColor = ContextCompat.getColor(context, status.headColor);
                drawable.setColor(ColorUtils.setAlphaComponent(headColor, 0.1f));
                stateTextView.setTextColor(headColor);
            } else {
                stateTextView.setText(null);
                drawable.setColor(0);
            }
            // All three action buttons are hidden for the owner.
            holder.setVisibility(R.id.tv_op_left, View.GONE)
                    .setVisibility(R.id.tv_op_middle, View.GONE)
                    .setVisibility(R.id.tv_op_right, View.GONE);
            stateTextView.setBackground(drawable);
            holder.setText(R.id.tv_spent, CpmUtil.orDash(item.getRemainTime()));
            holder.setText(R.id.tv_time, CpmUtil.orDash(item.getRepairTime()));
            holder.setText(R.id.tv_address, CpmUtil.orDash(item.getRepairAddress()));
            holder.setText(R.id.tv_update_time, CpmUtil.orDash(CpmUtil.formatDateRelative(item.getUpdateTime())));
        }

        private void bindRepair(@NonNull RecyclerViewHolder holder, @NonNull RepairItem item) {
            var time = item.getRepairTime();
            // Strings longer than six characters lose their first five, so a 16-character time is
            // shown as its last 11 characters.
            if (time != null && time.length() > 6) {
                time = time.substring(5);
            }
            var state = CpmUtil.findRepairStatus(item.getRepairStatus());
            holder.setText(R.id.tv_repair_time, time);
            holder.setText(R.id.tv_repair_name, item.getRepairType());
            // An unknown status passes 0 as the image resource.
            holder.setImageResource(R.id.iv_repair_state, state == null ? 0 : state.image);
        }
    }
}
