/*
 * Shows the user's repair records as a list in which year header rows sit between repair rows.
 * onCreate builds the list and its adapter, shows the refresh spinner and asks the presenter to
 * load. The presenter answers through showRecords or showError, and both stop the spinner.
 * Pull-to-refresh runs the same presenter call. Tapping a repair row opens the detail screen for a
 * result, and an OK result from that screen triggers a reload.
 */
package hik.business.ebg.cpmphone.repair.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.LinearItemDecoration;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.bean.RepairItem;
import hik.business.ebg.cpmphone.repair.detail.RepairDetailActivity;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ListItem;
import unnamed.RepairStateUtils;

/**
 * 类描述:      维修记录列表
 */
public class RepairListActivity extends MvpBaseActivity<RepairListContract.RepairListView, RepairListPresenter> implements RepairListContract.RepairListView {
    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    /**
     * Holds both year header rows and RepairItem rows, and the click listener's position indexes
     * into it.
     */
    private RepairAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_cpmphone_activity_repair_list);
        TitleBar.with(this)
                .setTitle("报修记录")
                .setOnBackClickListener(this::onBackClick);

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Rounds the dimension to whole pixels by adding 0.5 and truncating: 12.4 gives 12 and
        // 12.6 gives 13.
        int defaultPaddingItemPx = (int) (getResources().getDimension(R.dimen.ebg_cpmphone_padding_item) + 0.5F);
        recyclerView.addItemDecoration(new LinearItemDecoration(
                0, defaultPaddingItemPx,
                defaultPaddingItemPx, 0));

        recyclerView.setOnItemClickListener(this::onItemClick);
        adapter = new RepairAdapter(this);
        // Registers the empty view with the adapter, which matters because showError sets null
        // data and a successful load can deliver an empty list.
        adapter.setEmptyView(findViewById(R.id.tv_empty_view));
        adapter.setEmptyViewEnabled(true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::refreshData);

        // Calling setRefreshing(true) in code does not fire the refresh listener, so the first
        // load has to be started on the next line.
        refreshLayout.setRefreshing(true);
        presenter.loadRecords();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Year header rows do nothing when tapped. Any other row is cast to RepairItem, so every
     * non-index ListItem must be a RepairItem. Request code 2 is the one onActivityResult checks.
     */
    private void onItemClick(View itemView, int position) {
        ListItem item = adapter.getItem(position);

        if (item.isIndex()) {
            return;
        }

        RepairItem repairItem = (RepairItem) item;
        ActivityNavigator.to(this, RepairDetailActivity.class)
                .withExtra("extra_repair_item", repairItem)
                .startForResult(2);
    }

    /**
     * The pull gesture has already shown the spinner, so this method only needs to start the load.
     */
    private void refreshData() {
        presenter.loadRecords();
    }

    /**
     * Only an OK result for request code 2 reloads the list. A cancelled detail screen leaves the
     * list as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            refreshLayout.setRefreshing(true);
            presenter.loadRecords();
        }
    }

    @Override
    public void showRecords(List<ListItem> items) {
        refreshLayout.setRefreshing(false);
        adapter.setData(items);
    }

    @Override
    public void showError(@NonNull String message) {
        // Clears the records shown before, so an error never leaves an older list on screen under
        // the toast.
        refreshLayout.setRefreshing(false);
        adapter.setData(null);
        showToast(message);
    }


    /**
     * View types are the layout ids themselves, so bindViewHolder compares viewType with the same
     * ids that getItemViewType returns.
     */
    static final class RepairAdapter extends RecyclerAdapter<ListItem> {
        public RepairAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a RepairItem, such as an index row, gets the year header
            // layout.
            ListItem item = getItem(position);
            if (item instanceof RepairItem) {
                return R.layout.ebg_cpmphone_recycler_item_repair;
            }

            return R.layout.ebg_cpmphone_recycler_item_year;
        }

        @Override
        protected void bindViewHolder(@NonNull RecyclerViewHolder holder, int adapterPosition, int viewType, @NonNull ListItem item) {
            if (viewType == R.layout.ebg_cpmphone_recycler_item_year) {
                // The header text is the item's group id followed by the character 年.
                holder.setText(R.id.tv_index_year, item.getGroupId() + "年");

            } else if (viewType == R.layout.ebg_cpmphone_recycler_item_repair) {
                RepairItem itemm = (RepairItem) item;
                String date = itemm.getRepairTime();
                // Drops the first five characters only when the string is longer than six. A
                // 16-character value keeps 11 characters, a 6-character value is shown whole, and
                // null goes to setText unchanged.
                if (date != null && date.length() > 6) {
                    date = date.substring(5);
                }

                holder.setText(R.id.tv_repair_time, date)
                        .setText(R.id.tv_repair_name, itemm.getRepairType())
                        .setImageResource(R.id.iv_repair_state, RepairStateUtils.getIcon(itemm.getRepairStatus()));
            }
        }


        @Override
        public int getSpanSize(int position) {
            return position;
        }
    }
}
