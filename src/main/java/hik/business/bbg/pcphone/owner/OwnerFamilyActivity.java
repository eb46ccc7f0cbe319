/*
 * Lists the signed-in person's family members in pages of 10 and lets the user switch care on or
 * off for each one. mPageIndex holds the offset of the next request: 0 for a first load, refresh
 * or retry, and the current list size for load-more. showFamilies clears mFamilyList only when
 * that offset is 0, so pages are appended otherwise. Care changes go through OwnerFamilyPresenter
 * and are written into the list only after the server confirms. Clicking a row opens
 * PersonInfoActivity with that row's relation id.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.data.bean.FamilyBean;
import hik.business.bbg.pcphone.data.bean.PageBean;
import hik.business.bbg.pcphone.owner.adapter.OwnerFamilyAdapter;
import hik.business.bbg.pcphone.ui.owner.PersonInfoActivity;
import hik.business.bbg.pcphone.views.PCNoDataLayout;

import java.util.ArrayList;

import unnamed.HiAccountUtils;
import unnamed.RefreshHelper;

/**
 * 家属列表
 **/
public class OwnerFamilyActivity extends MvpBaseActivity<OwnerFamilyContract.IOwnerFamilyView, OwnerFamilyPresenter> implements OwnerFamilyContract.IOwnerFamilyView {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private PCNoDataLayout mPCNoDataLayout;
    /**
     * This is an item offset sent as the page index, not a page number: after two full pages it is
     * 20.
     */
    private int mPageIndex = 0;
    /**
     * The same list object is handed to the adapter after every change, and positions from the
     * adapter callbacks index into it.
     */
    private ArrayList<FamilyBean> mFamilyList;
    private OwnerFamilyAdapter mOwnerFamilyAdapter;
    private RefreshHelper mRefreshHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_list);
        initViews();
        initListeners();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mPCNoDataLayout = findViewById(R.id.pc_nodate_layout);
        mFamilyList = new ArrayList<>();
        mTvTitle.setText("家属列表");
        mOwnerFamilyAdapter = new OwnerFamilyAdapter(this);
        mRefreshHelper = new RefreshHelper(this, mOwnerFamilyAdapter);
        mRefreshHelper.loadMoreEnabled = true;
        mRefreshHelper.recyclerView = findViewById(R.id.rv_list);
        mRefreshHelper.refreshLayout = findViewById(R.id.refresh_layout);
        // First load; the wait indicator is cleared in showFamilies or showLoadError.
        showWait(null);
        loadFamilies();
    }

    private void initListeners() {
        mIvBack.setOnClickListener(this::onBackClick);
        mRefreshHelper.setOnLoadMoreListener((RefreshHelper.OnLoadMoreListener) this::onLoadMore);
        mRefreshHelper.setOnRefreshListener((RefreshHelper.OnRefreshListener) this::onRefresh);
        mOwnerFamilyAdapter.setListener(new OwnerFamilyAdapter.FamilyActionListener() {
            @Override
            public void onFamilyClick(int position) {
                openPersonInfo(position);
            }

            @Override
            public void onSwitchChanged(int position, boolean checked) {
                setCareStatus(position, checked);
            }
        });
        mPCNoDataLayout.setLoadAgainListener(this::onLoadAgain);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onLoadMore() {
        // Example: with 10 rows loaded, the next request asks from offset 10.
        mPageIndex = mFamilyList.size();
        loadFamilies();
    }

    private void onRefresh() {
        mRefreshHelper.reset();
        mPageIndex = 0;
        loadFamilies();
    }

    private void onLoadAgain(View v) {
        // Unlike pull-to-refresh, the retry hides the empty or error layout and shows the wait
        // indicator.
        mPCNoDataLayout.setVisibility(View.GONE);
        showWait(null);
        mRefreshHelper.reset();
        mPageIndex = 0;
        loadFamilies();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void loadFamilies() {
        String userId = HiAccountUtils.getPersonId();
        // 10 is the page size. showFamilies compares each reply against the same 10 to detect the
        // last page.
        presenter.fetchFamilies(userId, mPageIndex, 10);
    }

    /**
     * 设置关怀
     *
     */
    private void setCareStatus(int position, boolean checked) {
        // Switching on maps to careType 2 and switching off maps to 1. The list entry is not
        // changed here but in onCareUpdated.
        int careType = checked ? 2 : 1;
        String personRelationId = mFamilyList.get(position).personRelationId;
        String appUserId = HiAccountUtils.getPersonId();
        presenter.updateCareStatus(careType, personRelationId, appUserId, position);

    }

    /**
     * 打开居民详情页
     *
     */
    private void openPersonInfo(int position) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("person_relation_id",mFamilyList.get(position).personRelationId);
        startActivity(intent);
    }

    /**
     * 显示家属列表
     *
     */

    @Override
    public void showFamilies(@Nullable PageBean<FamilyBean> response) {
        mRefreshHelper.stopRefreshing();
        mRefreshHelper.stopLoadingMore();
        hideWait();
        // Only a first-page reply replaces the list; later pages are appended.
        if (mPageIndex == 0) {
            mFamilyList.clear();
        }
        // A null reply on a later page keeps the rows already shown and returns without changing
        // the no-more-data state.
        if (null == response) {
            // 获取家属列表失败，显示无数据或错误布局
            if (mPageIndex == 0) {
                mPCNoDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_family),R.mipmap.bbg_pcphone_default_no_unusual_people);
                mRefreshHelper.refreshLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (response.appUnuPersonVOs != null && response.appUnuPersonVOs.size() > 0) {
            mFamilyList.addAll(response.appUnuPersonVOs);
        }
        mOwnerFamilyAdapter.setFamilies(mFamilyList);
        //如果小于每页条数，说明没有更多数据
        if (response.appUnuPersonVOs == null || response.appUnuPersonVOs.size() < 10) {
            // Example: with 23 family members the replies hold 10, 10 and 3 rows. The third has
            // fewer than 10, so load-more is turned off. A full last page of exactly 10 leaves it
            // on, and the next request returns an empty page that turns it off.
            mRefreshHelper.setNoMoreData();
        }
        // This covers both an empty first page and an empty reply after earlier rows were cleared;
        // in either case the empty layout replaces the list.
        if (mFamilyList.size() == 0) {
            mPCNoDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_family) ,R.mipmap.bbg_pcphone_default_no_unusual_people);
            mRefreshHelper.refreshLayout.setVisibility(View.GONE);
        } else {
            mPCNoDataLayout.setVisibility(View.GONE);
            mRefreshHelper.refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示错误信息
     *
     */

    @Override
    public void showLoadError(@NonNull String msg) {
        mRefreshHelper.stopRefreshing();
        mRefreshHelper.stopLoadingMore();
        // Load-more is switched off on any failure. Pull-to-refresh and the retry button call
        // reset before loading again.
        mRefreshHelper.setNoMoreData();
        hideWait();
        showToast(msg);
        // 显示无数据或错误页面
        if (mPageIndex == 0) {
            // Only a failed first load swaps the list for the error layout. A failed later page
            // keeps the rows and shows only the toast.
            mPCNoDataLayout.setError(R.mipmap.bbg_pcphone_default_no_unusual_people);
            mRefreshHelper.refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更新关怀状态
     *
     */
    @Override
    public void onCareUpdated(@NonNull String msg, @NonNull int careType, int position) {
        // The list entry changes only after the server confirms, and then the adapter gets the
        // whole list again.
        mFamilyList.get(position).careType = careType;
        // Double-quote characters are stripped from the message, so a reply of "\"done\"" is shown
        // as done.
        showToast(msg.replace("\"",""));
        mOwnerFamilyAdapter.setFamilies(mFamilyList);
    }

    @Override
    public void showCareError(@NonNull String msg) {
        // On failure the row keeps its old careType in mFamilyList.
        showToast(msg.replace("\"",""));
    }
}
