/*
 * A base for fee lists. It reads a type and an id from its arguments and builds a refreshable
 * recycler with an empty view and a slot for an extra layout. Loading and row binding are left to
 * subclasses: loadData(true) runs on lazy init and on each pull-to-refresh, and bindItemView fills
 * each FeeItemView row. Through VMExtension, the refresh spinner and the empty view are open to
 * view-model helpers.
 */
package hik.business.ebg.cpmphone.ui.owner.pay2.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;
import hik.business.bbg.hipublic.base.recycler.SuperAdapter;
import hik.business.bbg.hipublic.widget.loading.EmptyView;
import hik.business.bbg.publicbiz.mvvm.VMExtension;
import hik.business.bbg.publicbiz.util.data.Selectable;
import hik.business.ebg.cpmphone.R;
import hik.business.ebg.cpmphone.views.FeeItemView;

import java.util.Objects;

public abstract class BaseFeeFragment<T extends Selectable> extends BaseEventFragment
        implements VMExtension.Refreshable, VMExtension.EmptyViewProvider {

    /**
     * 0 is the default type checked by isDefaultType; a missing arg_type keeps it.
     */
    private int fragmentType = 0;
    private String argId;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private FrameLayout viewStub;

    private BaseFeeAdapter<T> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentType = arguments.getInt("arg_type", fragmentType);
            argId = arguments.getString("arg_id");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cpmphone_include_empty_recycler;
    }

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        emptyView = root.findViewById(R.id.empty_view);
        viewStub = root.findViewById(R.id.view_stub);

        adapter = createAdapter();

        // Subclasses opt in to clicks by overriding createItemClickListener; a null result leaves
        // rows without a listener.
        SuperAdapter.OnItemClickListener<T> clickListener = createItemClickListener();
        if (clickListener != null) {
            adapter.setOnItemClickListener(clickListener);
        }

        adapter.bindRecyclerView(root.findViewById(R.id.recycler_view));
    }

    private void onRefresh() {
        loadData(true);
    }

    private BaseFeeAdapter<T> createAdapter() {
        return new BaseFeeAdapter<T>(requireContext()) {
            @Override
            protected void bindItem(@NonNull RecyclerViewHolder holder, int position,
                    int viewType, @NonNull T item) {
                FeeItemView view = (FeeItemView) holder.itemView;
                BaseFeeFragment.this.bindItemView(view, position, item);
            }
        };
    }

    protected abstract void bindItemView(@NonNull FeeItemView view, int position,
            @NonNull T item);

    protected abstract void loadData(boolean refresh);

    @Nullable
    protected SuperAdapter.OnItemClickListener<T> createItemClickListener() {
        return null;
    }

    @NonNull
    protected BaseFeeAdapter<T> requireAdapter() {
        // Throws NullPointerException if called before initView has created the adapter.
        return Objects.requireNonNull(adapter);
    }

    @Nullable
    public BaseFeeAdapter<T> getAdapter() {
        return adapter;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public EmptyView provide() {
        return emptyView;
    }

    protected <V extends View> V inflateLayout(@LayoutRes int layoutRes) {
        // Clears earlier content so the slot holds one layout at a time, which makes child 0 the
        // view just inflated.
        viewStub.removeAllViews();
        getLayoutInflater().inflate(layoutRes, viewStub);
        // Unchecked cast: a V that does not match the layout's root view fails with
        // ClassCastException at the caller.
        return (V) viewStub.getChildAt(0);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Guarded because refreshing may be reported before initView has run.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // The first load is tied to lazy init rather than to initView.
        loadData(true);
    }

    public boolean isDefaultType() {
        return fragmentType == 0;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public String getArgId() {
        return argId;
    }
}
