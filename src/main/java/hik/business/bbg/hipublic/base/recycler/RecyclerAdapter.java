package hik.business.bbg.hipublic.base.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.widget.loading.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple list adapter: one layout per view type, an item click listener and an optional empty view
 * that is shown while the list holds no data.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    protected final List<T> mData = new ArrayList<>();
    /** The list this adapter is attached to, null while detached. */
    protected RecyclerView mRecyclerView;
    protected View mEmptyView;
    private boolean notifyOnChange = true;
    private OnItemClickListener<T> onItemClickListener;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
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
    };

    public RecyclerAdapter(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerAdapter(@NonNull Context context, @Nullable List<T> data) {
        mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
        registerAdapterDataObserver(emptyObserver);
    }

    @LayoutRes
    public abstract int getLayoutRes(int viewType);

    protected abstract void bindViewHolder(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull T item);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent.getContext(), parent, getLayoutRes(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final T item = getItem(position);
        final int viewType = holder.getItemViewType();
        // Only with a listener of its own: a list view's item click (SwipeRecyclerView) stays in place otherwise.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, position, item, viewType));
        }
        bindViewHolder(holder, position, viewType, item);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the data; null clears it.
     */
    public void setData(@Nullable List<? extends T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyIfEnabled();
    }

    public void add(@Nullable List<? extends T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyIfEnabled();
        }
    }

    public void remove(T item) {
        if (mData.remove(item)) {
            notifyIfEnabled();
        }
    }

    public void remove(int position) {
        mData.remove(position);
        notifyIfEnabled();
    }

    public void clear() {
        mData.clear();
        notifyIfEnabled();
    }

    /**
     * Redraws the row holding this item, if any.
     */
    public void update(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void update(int position) {
        notifyItemChanged(position);
    }

    /**
     * When on (the default, as for ArrayAdapter), every data change above refreshes the list.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.mEmptyView = emptyView;
        updateEmptyView();
    }

    /**
     * formerGone hides the empty view until the next data change.
     */
    public void setEmptyView(@Nullable View emptyView, boolean formerGone) {
        this.mEmptyView = emptyView;
        if (formerGone && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateEmptyView();
        }
    }

    /**
     * Gives the list a vertical linear layout and this adapter.
     */
    public void linear(@NonNull RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    private void notifyIfEnabled() {
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {
        if (mEmptyView instanceof EmptyView) {
            EmptyView emptyView = (EmptyView) mEmptyView;
            if (mData.isEmpty()) {
                if (emptyView.canShowEmpty()) {
                    emptyView.showEmpty();
                }
            } else {
                emptyView.hide();
            }
        } else if (mEmptyView != null) {
            mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnItemClickListener<D> {
        void onItemClick(View view, int position, D item, int viewType);
    }
}
