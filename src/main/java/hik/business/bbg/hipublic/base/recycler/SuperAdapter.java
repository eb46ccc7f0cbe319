/*
 * Keeps a list of items for a RecyclerView and lays out adapter positions as an optional header
 * row, the data items, an optional footer row and an optional load-more row, mapping positions
 * back to data indexes for subclasses that supply layouts in getItemLayoutId and fill them in
 * bindItem. Every bind first passes through performLoadMore, which calls
 * LoadMoreListener.onLoadMore once the last rows are reached while the shared LoadMoreView is in
 * DEFAULT status; the caller then reports the outcome through finishLoadMore or loadMoreFinish,
 * which sets the next status and updates the row. Notifications from setData, addData, removeItem
 * and clearData are sent only after setNotifyEnabled(true), which bindRecyclerViewWithManager
 * does. A data observer registered on attach shows or hides the empty view, and span handling
 * makes header, footer and load-more rows full width in grid and staggered layouts.
 */
package hik.business.bbg.hipublic.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import hik.business.bbg.hipublic.widget.loading.EmptyView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DefaultLoadMoreView;

/**
 * T is the item type; callers reach the list through getData, so edits made directly on it bypass
 * the notifications sent by the methods below.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Used to build the header LinearLayout.
     */
    protected final Context context;
    /**
     * Data index i appears at adapter position i + getHeaderCount(); because this is a LinkedList,
     * getItem walks the list to reach an index.
     */
    protected final List<T> data = new LinkedList<>();
    protected OnItemClickListener<T> onItemClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;
    /**
     * Attached at bind time to descendants that have an id and the tag "click"; it is only checked
     * when a row binds, so setting it later affects rows from their next bind.
     */
    protected OnItemClickListener<T> onItemChildClickListener;
    /**
     * False until setNotifyEnabled(true) or bindRecyclerViewWithManager; while false, setData,
     * addData, removeItem and clearData change data without telling RecyclerView.
     */
    protected boolean notifyEnabled;
    /**
     * Set by the bind methods or on first attach; used for the layout manager lookup and for
     * swapping visibility with a plain empty view.
     */
    protected RecyclerView recyclerView;
    protected View emptyView;
    /**
     * One vertical container that holds every header view; together they take a single adapter row
     * at position 0. Created lazily by addHeaderView.
     */
    private LinearLayout headerLayout;
    /**
     * Counted as one row between the data and the load-more row when it has children.
     */
    private LinearLayout footerLayout;
    //加载更多
    private int preloadCount = 1;
    //加载更多
    private boolean loadMoreEnabled;
    //加载更多
    private boolean hasMore;
    //加载更多
    private boolean loadingMore;
    //加载更多
    private LoadMoreView loadMoreView = new DefaultLoadMoreView();
    //加载更多
    private LoadMoreListener loadMoreListener;
    //加载更多
    private boolean loadMoreClickEnabled = true;
    //加载更多
    private boolean loadMoreFailRetry;

    /**
     * Only full changes, insertions and removals are observed; item-change notifications such as
     * those from updateItem or refreshItem leave the empty view as it is.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }

        // Emptiness is judged by data alone, so header or footer rows do not keep the empty view
        // hidden. An EmptyView is shown only when canShowEmpty() allows; any other view is swapped
        // with the RecyclerView, which needs both references set.
        private void updateEmptyView() {
            boolean isEmpty = data.isEmpty();
            if (emptyView instanceof EmptyView) {
                if (isEmpty) {
                    if (((EmptyView) emptyView).canShowEmpty()) {
                        ((EmptyView) emptyView).showEmpty();
                    }
                } else {
                    ((EmptyView) emptyView).hide();
                }
            } else {
                if (recyclerView != null && emptyView != null) {
                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                    recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    };

    /**
     * Only stores the context; nothing is shown until the adapter is attached to a RecyclerView.
     */
    public SuperAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called from createItemViewHolder with the value from getDataItemViewType, which is 0 unless
     * a subclass overrides it.
     */
    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    /**
     * position is the data index, already reduced by the header row; the same index and item are
     * captured for the click callbacks.
     */
    protected abstract void bindItem(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull T item);

    /**
     * Hook for header and footer rows; position is the adapter position, so a header row arrives
     * at 0 and a footer row right after the data rows.
     */
    protected void onBindHeaderFooter(@NonNull RecyclerViewHolder holder, @IntRange(from = 0) int position, int viewType) {
    }

    /**
     * Uses a vertical LinearLayoutManager built from the RecyclerView's context.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        bindRecyclerViewWithManager(recyclerView, new LinearLayoutManager(recyclerView.getContext()));
    }

    /**
     * The layout manager is set before setAdapter, so onAttachedToRecyclerView already sees a
     * GridLayoutManager and can wrap its span lookup. Notifications are switched on last.
     */
    public void bindRecyclerViewWithManager(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
        setNotifyEnabled(true);
    }

    /**
     * formerGone hides a plain view right away, before any data change has reached the observer;
     * an EmptyView is left to the observer's showEmpty and hide calls.
     */
    public void setEmptyView(View emptyView, boolean formerGone) {
        this.emptyView = emptyView;
        if (this.emptyView instanceof EmptyView) {
            return;
        }
        if (formerGone && this.emptyView != null) {
            this.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置加载更多监听器，方法内部会同时改变 loadMoreEnabled 和 !hasMore
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Setting or clearing the listener sends no notification, so the load-more row appears or
        // goes only with the next notification that recounts items. Clearing loadingMore keeps a
        // pending flag from blocking the first load.
        this.loadMoreListener = loadMoreListener;
        if (this.loadMoreListener != null) {
            this.loadMoreEnabled = true;
            this.hasMore = true;
        } else {
            this.loadMoreEnabled = false;
            this.hasMore = false;
        }
        this.loadingMore = false;
    }

    /**
     * Counts the load-more row before and after the change so one insert or one removal is sent,
     * and nothing when the count stays the same, for example enabling while data is empty.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        int countBeforeChange = getLoadMoreCount();
        loadMoreEnabled = enabled;
        int countAfterChange = getLoadMoreCount();
        if (countBeforeChange == 1 && countAfterChange == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (countBeforeChange == 0 && countAfterChange == 1) {
            // A newly shown row starts in DEFAULT so its bind can start a load through
            // performLoadMore.
            loadMoreView.setLoadStatus(LoadStatus.DEFAULT);
            notifyItemInserted(getLoadMorePosition());
        }
    }

    /**
     * When false, a successful load that still has more data leaves the row in CLICK, and only a
     * tap on it starts the next load, through onLoadMoreClick.
     */
    public void setLoadMoreClickEnabled(boolean clickEnabled) {
        this.loadMoreClickEnabled = clickEnabled;
    }

    /**
     * Null turns the row off through getLoadMoreCount. No notification is sent, so only view
     * holders created afterwards use the new view, whose status is its own.
     */
    public void setLoadMoreView(@Nullable LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /**
     * 本次加载更多结束，如果操作成功，还有新的数据可以加载，则 hasMore 为 true；
     * 如果本次操作失败，加载更多项显示失败状态；
     * 如果操作成功且 hasMore 为 false，加载更多项显示结束状态
     */
    public void finishLoadMore(boolean success, boolean hasMore) {
        // Keeps the row when no more data exists, so it shows END instead of being removed.
        loadMoreFinish(success, hasMore, false);
    }

    /**
     * 本次加载更多结束（包括没有新的数据可以加载的情况，hasMore 为 false）
     *
     * @param success 操作成功
     * @param hasMore 还有更多数据可以加载
     * @param remove  没有更多数据（hasMore 为 false）时不显示加载更多项，而是直接移除
     */
    public void loadMoreFinish(boolean success, boolean hasMore, boolean remove) {
        // With no load-more row there is nothing to update beyond ending the pending load.
        if (getLoadMoreCount() == 0) {
            // hasMore and the view's noMore flag keep their previous values on this path.
            loadingMore = false;
            if (loadMoreView != null && loadMoreView.getLoadStatus() == LoadStatus.LOADING) {
                loadMoreView.setLoadStatus(LoadStatus.DEFAULT);
            }
            return;
        }
        loadingMore = false;
        this.hasMore = hasMore;
        // noMore is set when data is empty or when removal was asked with no more data; with
        // hasMore false that drops getLoadMoreCount to 0, matching the removal below. Example: no
        // header, 20 items, loadMoreFinish(true, false, true) removes the row at 20; with remove
        // false it stays and shows END.
        loadMoreView.setNoMore(data.isEmpty() || (!hasMore && remove));
        if (loadMoreView.isNoMore()) {
            notifyItemRemoved(getLoadMorePosition());
        } else {
            if (success) {
                // Success with more data gives DEFAULT, or CLICK when loadMoreClickEnabled is
                // false; success with no more data gives END.
                loadMoreView.setLoadStatus(hasMore ?
                        (loadMoreClickEnabled ? LoadStatus.DEFAULT : LoadStatus.CLICK) :
                        LoadStatus.END);
            } else {
                // performLoadMore proceeds only from DEFAULT, so FAIL stays until onLoadMoreClick
                // resets it through its retry case.
                loadMoreView.setLoadStatus(LoadStatus.FAIL);
            }
            // The row stays, and rebinding it goes through performLoadMore. A DEFAULT status can
            // start the next load right away.
            notifyItemChanged(getLoadMorePosition());
        }
        AppLogger.i("SuperAdapter", "loadMoreFinish() called with: success = ["
                + success + "], hasMore = [" + hasMore + "], remove = [" + remove
                + "], new status = [" + loadMoreView.getStatusName() + "]");
    }

    /**
     * Returns the live list, not a copy; changes made through it send no notifications and the
     * empty-view observer does not see them until some later notification.
     */
    @NonNull
    public List<T> getData() {
        return data;
    }

    /**
     * One notifyDataSetChanged covers the data rows, the load-more row and the empty view
     * together; null or empty input just clears the list.
     */
    public void setData(@Nullable List<? extends T> list) {
        data.clear();
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range positions are clamped: with 3 items, -1 gives index 0 and 5 gives index 2. With
     * no items the clamp yields -1 and LinkedList.get throws IndexOutOfBoundsException.
     */
    @NonNull
    public T getItem(@IntRange(from = 0) int position) {
        if (position < 0) position = 0;
        else if (position >= data.size()) position = data.size() - 1;
        return data.get(position);
    }

    /**
     * Appends after the current items; null or empty input changes and sends nothing.
     */
    public void addData(@Nullable List<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int start = data.size();
        data.addAll(list);
        if (notifyEnabled) {
            // Inserted rows follow the header row. Example: header present, 4 items, adding 3
            // inserts at positions 5 to 7.
            notifyItemRangeInserted(start + getHeaderCount(), list.size());
            // If the list was empty before, its size now equals the added count and the whole set
            // is refreshed, since the load-more row, which getLoadMoreCount hides for empty data,
            // appears as well.
            notifyIfSizeMatches(list.size());
        }
    }

    /**
     * 刷新 data 中的某一项，返回其在 data 中的位置，不存在时返回 -1
     */
    public int updateItem(@NonNull T o) {
        // indexOf compares with equals and finds the first equal item; this notifies even while
        // notifyEnabled is false.
        int index = data.indexOf(o);
        if (-1 != index) {
            notifyItemChanged(getHeaderCount() + index);
        }
        return index;
    }

    /**
     * 刷新某一项。兼容添加了头部布局的情况
     */
    public void refreshItem(int position) {
        // position is a data index; the header row is added to reach the adapter position.
        if (isValidPosition(position)) {
            notifyItemChanged(position + getHeaderCount());
        }
    }

    /**
     * 移除某一项。当 adapter 已经和 recyclerView 进行了绑定，应该避免对 data 进行直接操作，防止 data
     * 变化没被观察到，导致 emptyView 显示错误
     */
    public void removeItem(@IntRange(from = 0) int position) {
        // Invalid positions, including the -1 that removeItemData passes for a missing item, are
        // logged and ignored.
        if (!isValidPosition(position)) {
            AppLogger.e("SuperAdapter", "remove: illegal data remove aborted, check your code to find out what has went wrong");
            return;
        }

        data.remove(position);
        if (notifyEnabled) {
            int fixedPosition = position + getHeaderCount();
            notifyItemRemoved(fixedPosition);
            // When the last item goes, the load-more row also drops out of the count, so the whole
            // set is refreshed.
            notifyIfSizeMatches(0);
            // Later rows are rebound because their click lambdas captured the old data index.
            // Example: header present, 5 items, removing index 2 removes position 3, then rebinds
            // 2 rows from position 3.
            notifyItemRangeChanged(fixedPosition, data.size() - position);
        }
    }

    /**
     * 根据 data 移除某一项
     */
    public int removeItemData(@NonNull T t) {
        // Returns the index the item had, or -1 when no equal item exists.
        int position = data.indexOf(t);
        removeItem(position);
        return position;
    }

    /**
     * Same effect as setData(null): empties the list and refreshes only when notifications are on.
     */
    public void clearData() {
        data.clear();
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemClickListener<T> onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Checks a data index, not an adapter position.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < data.size();
    }

    //加载更多
    private int getLoadMorePosition() {
        // The load-more row sits after header, data and footer: header present, 10 items and no
        // footer put it at 11. The value is computed whether or not the row currently exists.
        return getHeaderCount() + data.size() + getFooterCount();
    }

    /**
     * Full refresh when data size equals size; used to catch a change to or from an empty list.
     */
    private void notifyIfSizeMatches(int size) {
        if (data.size() == size) {
            notifyDataSetChanged();
        }
    }

    //-------

    public interface OnItemClickListener<D> {
        /**
         * position is the data index, not the adapter position.
         */
        void onItemClick(View view, int position, D data, int itemViewType);
    }

    /**
     * Returning true consumes the long click.
     */
    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(View view, int position, D data);
    }

    //-------

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindViewHolder2(holder, position);
    }

    /**
     * Payloads are passed on but every bind is a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position, @NonNull List payloads) {
        bindViewHolderWithPayloads(holder, position, payloads);
    }

    @Override
    @NonNull
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerViewHolder holder) {
        // Goes through setFullSpanIfNeeded, which also calls the superclass hook.
        setFullSpanIfNeeded(holder);
    }

    /**
     * 处理 StaggeredGridLayout 头部和脚部只占一列的问题
     */
    public void setFullSpanIfNeeded(@NonNull RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only staggered layouts use these LayoutParams, so rows in other layouts are untouched.
        if (isFullSpanType(holder.getItemViewType())
                && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams())
                    .setFullSpan(true);
        }
    }

    /**
     * The three reserved types are the rows without data.
     */
    private boolean isFullSpanType(int viewType) {
        return viewType == LOADING_VIEW ||
                viewType == HEADER_VIEW ||
                viewType == FOOTER_VIEW;
    }

    /**
     * 适配 GridLayout 的加载更多及头部脚部占满一行。
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A RecyclerView given earlier to a bind method is kept in preference to this one.
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        // The empty-view observer is registered while attached and removed in
        // onDetachedFromRecyclerView.
        registerAdapterDataObserver(dataObserver);
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            // The previous lookup is kept so data rows retain any custom span sizes; full-span
            // rows take the whole span count, for example 3 columns give 3.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (isFullSpanType(viewType)) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    } else {
                        return oldLookup == null ? 1 : oldLookup.getSpanSize(position);
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
    }

    //-------

    @IntDef({LOADING_VIEW, HEADER_VIEW, FOOTER_VIEW})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
    }

    // 用于添加头部脚部和加载更多项时构造无实际数据的 View。不能小于 0，因为默认有 RecyclerView.INVALID_TYPE = -1
    private static final int LOADING_VIEW = 0x11111101;
    private static final int HEADER_VIEW = 0x11111111;
    private static final int FOOTER_VIEW = 0x11111110;

    //-------

    @Override
    public final int getItemViewType(int position) {
        // With a header row, 3 items and a footer: 0 is HEADER_VIEW, 1 to 3 are data indexes 0 to
        // 2, 4 is FOOTER_VIEW and 5 is LOADING_VIEW. Anything past data and footer is treated as
        // the load-more row.
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        position -= headerCount;
        int dataSize = data.size();
        if (position < dataSize) {
            return getDataItemViewType(position);
        }
        position -= dataSize;
        int footerCount = getFooterCount();
        if (position < footerCount) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * Receives the data index. Values must differ from the three reserved constants, or the row
     * would be built and bound as a header, footer or load-more row.
     */
    protected int getDataItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    public final RecyclerViewHolder createItemViewHolder(@NonNull ViewGroup parent, @Type int viewType) {
        RecyclerViewHolder holder;
        switch (viewType) {
            case LOADING_VIEW:
                // The current LoadMoreView builds the row, and taps on it go to onLoadMoreClick.
                View loadMore = loadMoreView.createLoadingView(parent);
                holder = RecyclerViewHolder.create(loadMore);
                holder.itemView.setOnClickListener(this::onLoadMoreClick);
                AppLogger.v("SuperAdapter", "onCreateViewHolder() called with: name = [LOADING_VIEW]");
                break;
            case HEADER_VIEW: {
                // The header container is a single View, so it is removed from any previous parent
                // before being wrapped again, since a view can have only one parent.
                ViewParent viewParent = headerLayout.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(headerLayout);
                }
                holder = RecyclerViewHolder.create(headerLayout);
                break;
            }
            case FOOTER_VIEW: {
                ViewParent viewParent = footerLayout.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(footerLayout);
                }
                holder = RecyclerViewHolder.create(footerLayout);
                break;
            }
            default:
                // Data rows inflate the layout the subclass gives for their view type.
                @LayoutRes int layoutId = getItemLayoutId(viewType);
                holder = RecyclerViewHolder.create(parent.getContext(), parent, layoutId);
                break;
        }
        return holder;
    }

    private void onLoadMoreClick(View view) {
        // A tap acts in two cases only: retry is enabled and status is FAIL, or
        // loadMoreClickEnabled is false and status is CLICK. Every other tap is ignored.
        boolean notRetry = !(loadMoreFailRetry && loadMoreView.getLoadStatus() == LoadStatus.FAIL);
        boolean notClick = !(!loadMoreClickEnabled && loadMoreView.getLoadStatus() == LoadStatus.CLICK);
        if (notClick && notRetry) {
            return;
        }
        if (loadMoreView.getLoadStatus() == LoadStatus.LOADING) {
            return;
        }
        // Resetting to DEFAULT and rebinding lets performLoadMore start the load.
        loadMoreView.setLoadStatus(LoadStatus.DEFAULT);
        notifyItemChanged(getLoadMorePosition());
    }

    public final void bindViewHolder2(@NonNull RecyclerViewHolder holder, int position) {
        // Full binds use an empty payload list.
        bindViewHolderWithPayloads(holder, position, Collections.emptyList());
    }

    public final void bindViewHolderWithPayloads(@NonNull RecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Runs before the type switch for every row type, so any bound row near the end can start
        // a load.
        performLoadMore(position);
        @Type int viewType = getItemViewType(position);
        switch (viewType) {
            case LOADING_VIEW:
                AppLogger.v("SuperAdapter", "onBindViewHolder() called with: name = [LOADING_VIEW], " +
                        "position = [" + position + "], status = [" + loadMoreView.getStatusName() + "]");
                loadMoreView.bindLoadingView(holder);
                break;
            case HEADER_VIEW:
            case FOOTER_VIEW:
                onBindHeaderFooter(holder, position, viewType);
                break;
            default:
                // dataPosition and item are captured at bind time, so clicks report the values
                // from the row's last bind.
                int dataPosition = position - getHeaderCount();
                final T item = getItem(dataPosition);
                holder.itemView.setOnClickListener(v -> dispatchItemClick(dataPosition, item, viewType, v));
                // Child listeners are attached only if one was set before this bind.
                if (onItemChildClickListener != null) {
                    View.OnClickListener listener = v -> dispatchItemChildClick(dataPosition, item, viewType, v);
                    setClickListenerRecursive(holder.itemView, listener);
                }
                holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(dataPosition, item, v));
                bindItem(holder, dataPosition, viewType, item);
                break;
        }
    }

    private void dispatchItemClick(int position, Object item, int viewType, View itemView) {
        if (onItemClickListener == null) return;
        onItemClickListener.onItemClick(itemView, position, (T) item, viewType);
    }

    private void dispatchItemChildClick(int position, Object item, int viewType, View itemView) {
        onItemChildClickListener.onItemClick(itemView, position, (T) item, viewType);
    }

    /**
     * Returns false when no listener is set, leaving the long click unconsumed.
     */
    private boolean dispatchItemLongClick(int position, Object item, View itemView) {
        return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(itemView, position, (T) item);
    }

    /**
     * 在发起加载更多的情况下：
     * 1. position >= 总长度 - preloadCount 才允许调用 onLoadMore();
     * 2. 只在 LoadStatus 为 DEFAULT 的时候允许调用 onLoadMore();
     * 3. 调用前将 status 设置为 LOADING，避免重复调用
     */
    private void performLoadMore(int position) {
        // With no header, 10 items and the load-more row, getItemCount is 11 and a preloadCount of
        // 1 lets only position 10, the load-more row, through; a larger preloadCount would start
        // from earlier rows.
        if (getLoadMoreCount() == 0) return;
        if (position < getItemCount() - preloadCount) {
            AppLogger.v("SuperAdapter", "performLoadMore() quit: position = [" + position + "]");
            return;
        }
        if (loadMoreView.getLoadStatus() != LoadStatus.DEFAULT) {
            AppLogger.v("SuperAdapter", "performLoadMore() quit: LoadStatus = [" + loadMoreView.getStatusName() + "]");
            return;
        }
        // The status is set to LOADING before the loadingMore check. Later binds then stop at the
        // status check until loadMoreFinish sets a new status.
        loadMoreView.setLoadStatus(LoadStatus.LOADING);
        // The flag blocks a second onLoadMore when the status returned to DEFAULT, for example
        // through setLoadMoreEnabled or a tap, before loadMoreFinish cleared it.
        if (loadingMore) {
            AppLogger.v("SuperAdapter", "performLoadMore() quit: mLoadingMore = [true]");
            return;
        }
        AppLogger.d("SuperAdapter", "performLoadMore() called");
        loadingMore = true;
        // getLoadMoreCount returned 1, so the listener is set here.
        loadMoreListener.onLoadMore();
    }

    /**
     * Depth-first walk: only views with an id and the tag "click" get the listener, and children
     * of an AdapterView are not visited.
     */
    private void setClickListenerRecursive(View itemView, View.OnClickListener listener) {
        if (itemView == null || listener == null) {
            return;
        }
        if (itemView.getId() != View.NO_ID && "click".equals(itemView.getTag())) {
            itemView.setOnClickListener(listener);
        }
        if (itemView instanceof AdapterView) {
            return;
        }
        if (itemView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) itemView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setClickListenerRecursive(viewGroup.getChildAt(i), listener);
            }
        }
    }

    //-------

    @Override
    public int getItemCount() {
        // Header, footer and load-more each add at most one row.
        return getHeaderCount() + data.size() + getFooterCount() + getLoadMoreCount();
    }

    public int addHeaderView(@NonNull View header) {
        // Index -1 appends after the existing header views.
        return addHeaderView(header, -1);
    }

    /**
     * An index below 0 or past the child count appends. Only the first header view creates the row
     * and notifies; later views change that row's content without a notification.
     */
    public int addHeaderView(@NonNull View header, int index) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int childCount = headerLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(header, index);
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    public int addFooterView(@NonNull View footer) {
        // Index 0: with header views present the first one is replaced; with none, the view
        // becomes the first header and the header row is inserted.
        return addFooterView(footer, 0);
    }

    // 替换头部布局中 index 位置的 View，该位置不存在时添加到头部
    public int addFooterView(@NonNull View footer, int index) {
        if (headerLayout != null && index < headerLayout.getChildCount()) {
            headerLayout.removeViewAt(index);
            headerLayout.addView(footer, index);
            return index;
        }
        return addHeaderView(footer, index);
    }

    /**
     * All header views share one row, so this is 0 or 1.
     */
    public int getHeaderCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * All footer views share one row, so this is 0 or 1.
     */
    public int getFooterCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    //加载更多
    public int getLoadMoreCount() {
        // The row needs a listener, a LoadMoreView, loading enabled and non-empty data, and
        // disappears after a finish that set noMore with hasMore false. Example: after
        // loadMoreFinish(true, false, false) noMore is false, so the row stays to show END.
        boolean enabled = loadMoreListener != null && loadMoreView != null && loadMoreEnabled;
        if (!enabled) {
            return 0;
        }
        if (!hasMore && loadMoreView.isNoMore()) {
            return 0;
        }
        if (data.isEmpty()) {
            return 0;
        }
        return 1;
    }

    //加载更多
    public interface LoadMoreListener {
        /**
         * Called while binding once the end is reached; the listener must answer with
         * finishLoadMore or loadMoreFinish, since until then the status stays LOADING and no new
         * load starts.
         */
        void onLoadMore();
    }

    /**
     * 加载更多项的 View 及其状态
     */
    public static abstract class LoadMoreView {

        /**
         * Starts at DEFAULT, so a fresh view can start a load.
         */
        @LoadStatus
        private int loadStatus = LoadStatus.DEFAULT;

        /**
         * Read by subclasses in bindLoadingView to show the current state.
         */
        @LoadStatus
        protected int getLoadStatus() {
            return loadStatus;
        }

        /**
         * Package-private, so status changes come only from the adapter's paging steps.
         */
        void setLoadStatus(@LoadStatus int loadStatus) {
            this.loadStatus = loadStatus;
        }

        /**
         * Set by loadMoreFinish; together with hasMore false it hides the row.
         */
        private boolean noMore;

        boolean isNoMore() {
            return noMore;
        }

        void setNoMore(boolean noMore) {
            this.noMore = noMore;
        }

        /**
         * Called once per load-more view holder; the adapter then sets the click listener on the
         * returned view.
         */
        public abstract View createLoadingView(@NonNull ViewGroup parent);

        /**
         * Called on each bind of the row, after any status change that triggered the rebind.
         */
        public abstract void bindLoadingView(@NonNull RecyclerViewHolder holder);

        /**
         * Used in log messages only; unknown values print DEFAULT.
         */
        String getStatusName() {
            switch (loadStatus) {
                case LoadStatus.LOADING:
                    return "LOADING";
                case LoadStatus.FAIL:
                    return "FAIL";
                case LoadStatus.END:
                    return "END";
                case LoadStatus.CLICK:
                    return "CLICK";
                default:
                    return "DEFAULT";
            }
        }

    }

    /**
     * Annotation checked by lint through IntDef and kept only in source, limiting status values to
     * these five.
     */
    @IntDef({LoadStatus.DEFAULT, LoadStatus.LOADING, LoadStatus.FAIL, LoadStatus.END, LoadStatus.CLICK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadStatus {
        int DEFAULT = 1;
        int LOADING = 2;
        int FAIL = 3;
        int END = 4;
        int CLICK = 5;
    }

}
