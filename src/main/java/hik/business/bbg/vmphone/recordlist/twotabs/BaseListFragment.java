/*
 * Shared base of both record tabs: it builds a date label, a swipe-to-refresh list with an
 * automatic load-more footer, and the paging state the subclasses use. The host activity must
 * implement OnDateClickListener, because onAttach casts the context to it. A date click is handed
 * to the host, which later calls refresh. The calling page read from the arguments decides whether
 * userId is set, whether the adapter runs in appointment mode, and whether item clicks open the
 * detail screen. loadData starts the first fetch through the subclass's refresh.
 */
package hik.business.bbg.vmphone.recordlist.twotabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseFragment;
import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.vmphone.R;
import hik.business.bbg.vmphone.appointment.AppointmentActivity;
import hik.business.bbg.vmphone.bean.AppointItem;
import hik.business.bbg.vmphone.recorddetail.RecordDetailActivity;
import hik.business.bbg.vmphone.recordlist.VisitItemAdapter;
import hik.business.bbg.vmphone.register.RegisterActivity;
import hik.business.bbg.vmphone.widget.RecyclerLoadMoreView;

import java.util.Date;

import unnamed.ActivityNavigator;
import unnamed.DateFormats;
import unnamed.IPresenter;
import unnamed.IView;
import unnamed.RoomListApi;

public abstract class BaseListFragment<V extends IView, P extends IPresenter<V>> extends MvpBaseFragment<V, P> {

    /**
     * Shows the selected day; subclasses read its text to build the time range of each request.
     */
    protected TextView dateView;

    protected SwipeRefreshLayout refreshLayout;

    protected SwipeRecyclerView recyclerView;

    protected RecyclerAdapter<AppointItem> adapter;

    protected TextView emptyView;

    /** 页码 */
    protected int pageNo = 1;

    /** 分页的个数 */
    protected int pageSize = 20;

    /**
     * Set only when opened from the register screen; otherwise it stays null and is passed to the
     * presenter as null.
     */
    protected String userId;

    protected OnDateClickListener listener;

    /**
     * Class of the calling screen, compared by identity against the two screens that change
     * behaviour here.
     */
    protected Class fromPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement OnDateClickListener.
        listener = (OnDateClickListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            // Restores the next page to request, so paging continues from where it stopped before
            // recreation.
            pageNo = bundle.getInt("pageNo", 1);
            fromPage = (Class) bundle.getSerializable("fromPage");
            if (fromPage == RegisterActivity.class) {
                userId = RoomListApi.getUserId();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageNo", pageNo);
        outState.putSerializable("fromPage", fromPage);
    }


    @Override
    public int getLayoutId() {
        return R.layout.bbg_vmphone_fragment_record_list;
    }

    @Override
    public void initViews(View view) {
        dateView = view.findViewById(R.id.tv_date);

        refreshLayout = view.findViewById(R.id.fresh_layout);
        refreshLayout.setOnRefreshListener(this::refresh);

        recyclerView = view.findViewById(R.id.recycler_visit_record);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DefaultItemDecoration(Color.TRANSPARENT, 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnItemClickListener(this::onItemClick);

        RecyclerLoadMoreView loadMoreView = new RecyclerLoadMoreView(context);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // Lets the footer call loadMore on its own rather than waiting for a tap.
        recyclerView.setAutoLoadMore(true);
        recyclerView.setLoadMoreListener(this::loadMore);

        // Starts on today's date, so the first request covers today.
        dateView.setText(DateFormats.DATE_FORMAT.format(new Date()));
        dateView.setOnClickListener(this::onDateClick);

        adapter = createAdapter();
        adapter.setAnimationEnabled(true);
        emptyView = view.findViewById(R.id.tv_empty);
        // The empty view is handed to the adapter here rather than shown or hidden by hand.
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(View view, int position) {
        AppointItem visitItem = adapter.getItem(position);

        // Clicks from any other calling page do nothing.
        if (fromPage == AppointmentActivity.class || fromPage == RegisterActivity.class) {
            ActivityNavigator.with(this, RecordDetailActivity.class)
                    .putExtra("extra_visit_item", visitItem)
                    .putExtra("extra_from_page", fromPage)
                    .start();
        }
    }

    private void onDateClick(View view) {
        listener.onDateClick(this, dateView);
    }

    @Override
    public void loadData() {
        refresh();
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    protected RecyclerAdapter<AppointItem> createAdapter() {
        // Appointment mode is used only when the tab was opened from the appointment screen.
        return new VisitItemAdapter(context, fromPage == AppointmentActivity.class);
    }

    public interface OnDateClickListener {

        void onDateClick(@NonNull BaseListFragment fragment, @NonNull TextView dateView);
    }
}
