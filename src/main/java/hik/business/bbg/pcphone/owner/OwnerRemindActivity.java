/*
 * Lists flagged-person reminds for the current user in pages of 10 and opens the detail page for a
 * tapped card. Paging follows the same scheme as the family list: mPageIndex is 0 for the first
 * load, refresh and retry, and the current list size for load-more. showReminds clears mRemindList
 * only at offset 0. When the detail page returns RESULT_OK for request 1001, the returned person
 * id goes to the adapter's markHandled. A care banner is shown while PushSession reports it is
 * needed, and the top-right icon opens OwnerFamilyActivity.
 */
package hik.business.bbg.pcphone.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.pcphone.R;
import hik.business.bbg.pcphone.bean.PageBean;
import hik.business.bbg.pcphone.bean.RemindBean;
import hik.business.bbg.pcphone.owner.adapter.OwnerRemindAdapter;
import hik.business.bbg.pcphone.views.PCNoDataLayout;

import java.util.ArrayList;

import unnamed.PushSession;
import unnamed.RefreshHelper;
import unnamed.RoomListApi;

/**
 * 异常提醒
 **/
public class OwnerRemindActivity extends MvpBaseActivity<OwnerRemindContract.IOwnerRemindView, OwnerRemindPresenter> implements OwnerRemindContract.IOwnerRemindView {
    /**
     * Request code for the detail page; onActivityResult reacts only to this code.
     */
    private static int REQUEST_DETAIL = 1001;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvRight;
    private LinearLayout mLlGlide;
    private TextView mTvGlide;
    private PCNoDataLayout mPCNoDataLayout;
    /**
     * Offset of the next request, for example 10 after one full page.
     */
    private int mPageIndex = 0;
    private ArrayList<RemindBean> mRemindList;
    private RefreshHelper mRefreshHelper;
    private OwnerRemindAdapter mOwnerRemindAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_pcphone_activity_owner_remind_list);
        initViews();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-checked on every resume. Returning from the family page, which marks
        // the tip shown, therefore picks up the new PushSession state.
        updateCareVisibility();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvRight = findViewById(R.id.iv_right_btn);
        mLlGlide = findViewById(R.id.ll_glide);
        mTvGlide = findViewById(R.id.tv_open_care);
        mPCNoDataLayout = findViewById(R.id.pc_nodate_layout);
        // Called during setup as well as in onResume, so mLlGlide must already be found at this
        // point.
        updateCareVisibility();
        mRemindList = new ArrayList<>();
        mTvTitle.setText("异常提醒");
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageDrawable(ActivityCompat.getDrawable(this, R.mipmap.bbg_pcphone_ic_guanhuai_nor));
        mOwnerRemindAdapter = new OwnerRemindAdapter(this);
        mRefreshHelper = new RefreshHelper(this, mOwnerRemindAdapter);
        mRefreshHelper.loadMoreEnabled = true;
        mRefreshHelper.recyclerView = findViewById(R.id.rv_list);
        mRefreshHelper.refreshLayout = findViewById(R.id.refresh_layout);
        showWait(null);
        loadReminds();
    }

    private void updateCareVisibility() {
        if (PushSession.getInstance().needShowCareTip()) {
            mLlGlide.setVisibility(View.VISIBLE);
        } else {
            mLlGlide.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initListeners() {
        mIvBack.setOnClickListener(this::onBackClick);
        mIvRight.setOnClickListener(this::onRightClick);
        mTvGlide.setOnClickListener(this::onCloseCare);
        mRefreshHelper.setOnLoadMoreListener((RefreshHelper.OnLoadMoreListener) this::onLoadMore);
        mRefreshHelper.setOnRefreshListener((RefreshHelper.OnRefreshListener) this::onRefresh);
        mOwnerRemindAdapter.setOnCardClickListener(this::openDetail);
        mPCNoDataLayout.setLoadAgainListener(this::onLoadAgain);
    }

    private void onRightClick(View v) {
        openFamilyPage();
    }

    private void onCloseCare(View v) {
        // The tip is recorded as shown and hidden at once, without waiting for onResume.
        PushSession.getInstance().markCareTipShown();
        mLlGlide.setVisibility(View.GONE);
    }

    private void onLoadMore() {
        // Example: with 20 reminds loaded, the next request starts at offset 20.
        mPageIndex = mRemindList.size();
        loadReminds();
    }

    private void onRefresh() {
        mRefreshHelper.reset();
        mPageIndex = 0;
        loadReminds();
    }

    private void openDetail(int position) {
        // The position indexes mRemindList, which the adapter is given after every page.
        openDetailPage(mRemindList.get(position).unusualPersonId);
    }

    private void onLoadAgain(View v) {
        mPCNoDataLayout.setVisibility(View.GONE);
        showWait(null);
        mRefreshHelper.reset();
        mPageIndex = 0;
        loadReminds();
    }

    public void loadReminds() {
        // The user id here comes from RoomListApi, not from HiAccountUtils as on the other owner
        // pages.
        String userId = RoomListApi.getUserId();
        mPresenter.loadReminds(userId, mPageIndex, 10);
    }


    /**
     * 处理返回数据
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed. The detail page sets a result only when the record is
        // handled, and backing out otherwise gives no data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_DETAIL && data != null) {
            // Despite the key, the extra holds the flagged person's id, set by
            // OwnerDetailActivity.onBackPressed.
            String handleStatus = data.getStringExtra("handleType");
            mOwnerRemindAdapter.markHandled(handleStatus);
        }
    }

    /**
     * 打开家属列表
     *
     */
    private void openFamilyPage() {
        Intent intent = new Intent(this, OwnerFamilyActivity.class);
        startActivity(intent);
        // The tip is marked shown after the family page starts. The banner itself is updated in
        // onResume on return.
        PushSession.getInstance().markCareTipShown();
    }

    /**
     * 打开详情页
     *
     */
    private void openDetailPage(String unusualPersonId) {
        Intent intent = new Intent(this, OwnerDetailActivity.class);
        intent.putExtra("unusualPersonId", unusualPersonId);
        // The page is started for a result so a handled record can be marked in the list when the
        // user comes back.
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * 显示提醒
     *
     */
    @Override
    public void showReminds(PageBean<RemindBean> response) {
        mRefreshHelper.stopRefreshing();
        mRefreshHelper.stopLoadingMore();
        hideWait();
        // Only an offset-0 reply replaces the list; later pages are appended.
        if (mPageIndex == 0) {
            mRemindList.clear();
        }
        // A null reply on a later page keeps the shown rows and returns.
        if (null == response) {
            // 获取列表失败，显示无数据或错误布局
            if (mPageIndex == 0) {
                mPCNoDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_remind),R.mipmap.bbg_pcphone_ic_no_data);
                mRefreshHelper.refreshLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (response.appUnuPersonVOs != null && response.appUnuPersonVOs.size() > 0) {
            mRemindList.addAll(response.appUnuPersonVOs);
        }
        mOwnerRemindAdapter.setReminds(mRemindList);
        //如果小于每页条数，说明没有更多数据
        if (response.appUnuPersonVOs == null || response.appUnuPersonVOs.size() < 10) {
            // Example: replies of 10, 10 and 4 rows; the third is short, so load-more stops. If
            // the last page holds exactly 10, one more empty request is made before it stops.
            mRefreshHelper.setNoMoreData();
        }
        // The empty layout with the no-remind text replaces the list.
        if (mRemindList.size() == 0) {
            mPCNoDataLayout.showNoData(getString(R.string.bbg_pcphone_string_no_remind) ,R.mipmap.bbg_pcphone_ic_no_data);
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
        // Any failure turns load-more off. Refresh and retry call reset before loading again.
        mRefreshHelper.setNoMoreData();
        hideWait();
        showToast(msg);
        // 显示无数据或错误页面
        if (mPageIndex == 0) {
            // Only a failed first load shows the error layout. A failed later page keeps the list
            // and shows just the toast.
            mPCNoDataLayout.setError(R.mipmap.bbg_pcphone_ic_no_data);
            mRefreshHelper.refreshLayout.setVisibility(View.GONE);
        }
    }
}
