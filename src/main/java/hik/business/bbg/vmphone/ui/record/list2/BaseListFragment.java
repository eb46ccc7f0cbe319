/*
 * Holds the view setup, paging state and navigation shared by the appointment and visit lists.
 * Request building and result handling are left to subclasses through onRefresh and onLoadMore;
 * the refresh layout, the load-more footer, the lazy first load and the host's date picker all end
 * in one of these hooks. The page number and origin screen come from the arguments at first and
 * from saved state after recreation. The origin screen decides the adapter mode, whether the
 * account name is sent and whether a tapped item opens its detail.
 */
package hik.business.bbg.vmphone.ui.record.list2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.business.bbg.hipublic.base.mvp.presenter.IPresenter;
import hik.business.bbg.hipublic.base.mvp.view.IView;
import hik.business.bbg.hipublic.base.mvp.view.MvpBaseFragment;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.other.Navigator;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.data.bean.AppointItem;
import hik.business.bbg.vmphone.ui.owner.AppointmentActivity;
import hik.business.bbg.vmphone.ui.property.RegisterActivity;
import hik.business.bbg.vmphone.ui.record.VisitItemAdapter;
import hik.business.bbg.vmphone.ui.record.detail.RecordDetailActivity;
import hik.business.bbg.vmphone.util.DatePattern;
import hik.common.ebg.custom.widget.loading.RecyclerLoadMoreView;

import java.util.Date;

import unnamed.HiAccountUtils;

/**
 * description：base list
 */
public abstract class BaseListFragment<V extends IView, P extends IPresenter<V>> extends MvpBaseFragment<V, P> {

    public static final String FROM_PAGE = "fromPage";
    protected SwipeRecyclerView mRecyclerVisitRecord;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerAdapter<AppointItem> mAdapter;
    protected TextView mTvDate;
    protected TextView mTvEmpty;
    protected String mUserId;
    /**
     * The next page to request. Subclasses send it and then advance it, and reset it to 1 on
     * refresh.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    /**
     * Class of the screen the list was opened from, compared by identity to pick behaviour.
     */
    protected Class mFromPage;

    protected Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback, or this cast throws ClassCastException on
        // attach.
        mCallback = (Callback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment resumes with its stored
        // page number.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            pageNo = bundle.getInt("pageNo", 1);
            mFromPage = (Class) bundle.getSerializable(FROM_PAGE);
            if (mFromPage == RegisterActivity.class) {
                // Only lists opened from the register screen send the account name; for other
                // origins mUserId stays null.
                mUserId = HiAccountUtils.getAccountName();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageNo", pageNo);
        outState.putSerializable(FROM_PAGE, mFromPage);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bbg_vmphone_fragment_record_list;
    }

    @Override
    public void initView(View contentView) {
        mTvDate = contentView.findViewById(R.id.tv_date);
        mRefreshLayout = contentView.findViewById(R.id.fresh_layout);
        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        mRecyclerVisitRecord = contentView.findViewById(R.id.recycler_visit_record);
        mRecyclerVisitRecord.setHasFixedSize(true);
        mRecyclerVisitRecord.addItemDecoration(new DefaultItemDecoration(0, 0, 0));
        mRecyclerVisitRecord.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerVisitRecord.setOnItemClickListener((view, position) -> {
            AppointItem item = mAdapter.getItem(position);
            // Taps from other origins are ignored; the tapped item and the origin go to the detail
            // screen as extras.
            if (mFromPage == AppointmentActivity.class
                    || mFromPage == RegisterActivity.class) {
                Navigator.of(BaseListFragment.this, RecordDetailActivity.class)
                        .withExtra("extra_visit_item", item)
                        .withExtra("extra_from_page", mFromPage)
                        .start();
            }
        });
        RecyclerLoadMoreView loadMoreView = new RecyclerLoadMoreView(mActivity);
        mRecyclerVisitRecord.addFooterView(loadMoreView);
        mRecyclerVisitRecord.setLoadMoreView(loadMoreView);
        mRecyclerVisitRecord.setAutoLoadMore(true);
        mRecyclerVisitRecord.setLoadMoreListener(this::onLoadMore);
        // Starts on the current date in DatePattern.UI_FORMAT_BAR, the same pattern the host
        // activity parses and writes back.
        mTvDate.setText(DatePattern.UI_FORMAT_BAR.format(new Date()));
        mTvDate.setOnClickListener(view -> {
            mCallback.changeDate(BaseListFragment.this, mTvDate);
        });
        // createAdapter reads mFromPage, so it must run after onCreate has read the bundle.
        mAdapter = createAdapter();
        mAdapter.setNotifyOnChange(true);
        mTvEmpty = contentView.findViewById(R.id.tv_empty);
        mAdapter.setEmptyView(mTvEmpty);
        mRecyclerVisitRecord.setAdapter(mAdapter);

    }

    @Override
    public void onLazyInit() {
        // The first load runs as a refresh, so the spinner shows and the result replaces the
        // adapter data.
        onRefresh();
    }

    protected RecyclerAdapter<AppointItem> createAdapter() {
        return new VisitItemAdapter(mActivity, mFromPage == AppointmentActivity.class);
    }

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    public interface Callback {
        void changeDate(@NonNull BaseListFragment fragment, @NonNull TextView tvDate);
    }

}
