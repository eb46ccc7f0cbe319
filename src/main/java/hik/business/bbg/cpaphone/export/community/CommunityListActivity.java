/*
 * Shows the communities the user is authorized for and returns the one tapped to the caller.
 * onCreate builds the list and asks CommunityListPresenter for data, and the presenter answers
 * through getCommunityListSuccess or getCommunityListFail. The refresh spinner doubles as state:
 * while it spins, a successful answer replaces the list; otherwise the answer is appended. The
 * community code passed in EXTRA_COMMUNITY_ID marks the matching row with a tag.
 */
package hik.business.bbg.cpaphone.export.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.business.bbg.cpaphone.R;
import hik.business.bbg.cpaphone.data.bean.CommunityItem;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.widget.TitleBar;

import java.util.List;

import unnamed.ItemDecorationFactory;

public class CommunityListActivity extends MvpBaseActivity<CommunityListContract.CommunityListView, CommunityListPresenter>
        implements CommunityListContract.CommunityListView {
    /**
     * Intent extra holding the code of the community to mark as current; it is compared with each
     * item's community code, not its name.
     */
    public static final String EXTRA_COMMUNITY_ID = "extra_community_id";
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerCommunity;
    private RecyclerAdapter<CommunityItem> mAdapter;
    /**
     * Compared with TextUtils.equals, so a row is tagged only when its code is equal to this
     * value, with null counting as equal to null.
     */
    private String mCurrentCommunityId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_cpaphone_activity_community_list);
        TitleBar.fromActivity(this).setCenterTitle("选择所在小区").setLeftIconClickListener(v -> CommunityListActivity.this.finish());

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerCommunity = findViewById(R.id.recycler_community);

        mRefreshLayout.setOnRefreshListener(() -> {
            // Forcing the spinner on makes sure getCommunityListSuccess sees isRefreshing and
            // replaces the list instead of appending to it.
            if (!mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
            }
            presenter.getCommunityList();
        });
        mRecyclerCommunity.setHasFixedSize(true);
        mRecyclerCommunity.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a row ends the activity with RESULT_OK and the chosen CommunityItem under
        // "data_community".
        mRecyclerCommunity.setOnItemClickListener((view, adapterPosition) -> {
            Intent intent = new Intent();
            intent.putExtra("data_community", mAdapter.getItem(adapterPosition));
            setResult(RESULT_OK, intent);
            finish();
        });
        mRecyclerCommunity.addItemDecoration(ItemDecorationFactory.create(12, 0, 0, 0));

        mAdapter = new RecyclerAdapter<CommunityItem>(this) {
            @Override
            public void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int itemType, @NonNull CommunityItem item) {
                bindItem(holder, position, itemType, item);
            }

            @Override
            public int getLayoutRes(int itemType) {
                return R.layout.bbg_cpaphone_recycler_item_community2;
            }

            protected void bindItem(@NonNull RecyclerViewHolder holder, int position, int itemType, @NonNull CommunityItem item) {
                holder.setText(R.id.tv_name, item.getCommunityName());
                // Hides the divider on the last row only. With three items, position 2 equals
                // getItemCount() - 1 and gets INVISIBLE, so the row keeps the divider's space.
                holder.setVisibility(R.id.view_line, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                holder.setVisibility(R.id.tv_tag, TextUtils.equals(item.getCommunityCode(), mCurrentCommunityId) ? View.VISIBLE : View.GONE);
            }
        };
        mAdapter.setNotifyOnChange(true);
        mAdapter.setEmptyView(findViewById(R.id.tv_empty_view));
        mRecyclerCommunity.setAdapter(mAdapter);
        // Read before the first load starts, so bindItem already has it when the rows are bound.
        mCurrentCommunityId = getIntent().getStringExtra(EXTRA_COMMUNITY_ID);

        // Set before the request so that the first answer takes the replace branch in
        // getCommunityListSuccess.
        mRefreshLayout.setRefreshing(true);
        presenter.getCommunityList();
    }

    @Override
    public void getCommunityListSuccess(@NonNull List<CommunityItem> communityItems) {
        // The spinner state tells a reload from a plain delivery: if it is spinning, the list is
        // replaced with setData; otherwise the items are added to the existing ones.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
            mAdapter.setData(communityItems);
        } else {
            mAdapter.add(communityItems);
        }
        // Reports whether the adapter ended up empty, and always reports that there is no more
        // data, because the presenter loads everything in one call.
        mRecyclerCommunity.loadMoreFinish(mAdapter.getItemCount() == 0, false);
    }

    @Override
    public void getCommunityListFail(@NonNull String errorMessage) {
        // On failure the spinner stops and the list is reset with null before the message is
        // shown.
        mRefreshLayout.setRefreshing(false);
        mAdapter.setData(null);
        mRecyclerCommunity.loadMoreFinish(mAdapter.getItemCount() == 0, false);
        showToast(errorMessage);
    }
}
