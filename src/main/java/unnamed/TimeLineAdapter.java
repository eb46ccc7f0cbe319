/*
 * Feeds a list of timeline entries to a RecyclerView, with a vertical and a horizontal variant
 * sharing one base class. Each variant's onCreateViewHolder and onBindViewHolder go through
 * createHolder and bindHolder. Those hand the work to a plug-in CustomAdapter when one is set, and
 * otherwise to the variant's own inflate and bind hooks. The item list is owned here and is read
 * by position on every bind. The attached RecyclerView is remembered so the horizontal variant can
 * size items from its width.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.common.hui.timelineview.HUITimeLineView;
import com.common.hui.timelineview.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeLineAdapter extends RecyclerView.Adapter<HUITimeLineView.TimeHolder> {

    /**
     * Its size is the item count, and bindHolder indexes into it by adapter position; the
     * decorations read this same list.
     */
    public final List<HUITimeLineView.TimelineItem> items = new ArrayList<>();
    final Context context;
    final LayoutInflater inflater;
    final HUITimeLineView.StyleConfig config;
    abstract void bindItem(@NonNull HUITimeLineView.TimeHolder holder, @NonNull HUITimeLineView.TimelineItem item,int position);
    abstract HUITimeLineView.TimeHolder createItemHolder(@NonNull ViewGroup parent, int viewType);
    private HUITimeLineView.CustomAdapter customAdapter;
    /**
     * Set in onAttachedToRecyclerView and null before that; adjustItemWidth skips its measurement
     * while it is null.
     */
    RecyclerView recyclerView;

    TimeLineAdapter(@NonNull Context context, @NonNull HUITimeLineView.StyleConfig config) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.config = config;

    }

    /**
     * Copies the entries into the existing list, so later changes to the caller's list are not
     * seen; null or an empty list leaves no items. It sends no change notification itself.
     */
    public void setItems(@Nullable List<? extends HUITimeLineView.TimelineItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public HUITimeLineView.CustomAdapter getCustomAdapter() {
        return customAdapter;
    }

    public void setCustomAdapter(HUITimeLineView.CustomAdapter customAdapter) {
        this.customAdapter = customAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * With a CustomAdapter set, the type comes from the same object that creates and binds the
     * holders; otherwise the RecyclerView default applies. Being final, no variant can override
     * this choice.
     */
    @Override
    public final int getItemViewType(int position) {
        if (customAdapter != null) {
            return customAdapter.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @NonNull
    public HUITimeLineView.TimeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        HUITimeLineView.TimeHolder itemHolder;
        if (customAdapter != null) {
            itemHolder = customAdapter.onCreateViewHolder(parent, viewType);
            // Custom holders skip createItemHolder, where the horizontal variant sizes its own
            // layout, so the width rule is applied here as well.
            if (this instanceof HorizontalTimeLineAdapter) {
                ((HorizontalTimeLineAdapter) this).adjustItemWidth(itemHolder.itemView);
            }
        } else {
            itemHolder = createItemHolder(parent, viewType);
        }
        return itemHolder;
    }

    /**
     * The entry is fetched before the path is chosen, so the CustomAdapter and bindItem receive
     * the same item for a position.
     */
    public void bindHolder(@NonNull HUITimeLineView.TimeHolder holder, int position) {
        HUITimeLineView.TimelineItem item = items.get(position);
        if (customAdapter != null) {
            customAdapter.onBindViewHolder(holder, position, item);
        } else {
            bindItem(holder, item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class VerticalTimeLineAdapter extends TimeLineAdapter {
        @Override
        public void onBindViewHolder(@NonNull HUITimeLineView.TimeHolder holder, int position) {
            super.bindHolder(holder, position);
        }

        @NonNull
        @Override
        public HUITimeLineView.TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.createHolder(parent, viewType);
        }

        public VerticalTimeLineAdapter(@NonNull Context context, @NonNull HUITimeLineView.StyleConfig config) {
            super(context, config);
        }

        @Override
        HUITimeLineView.TimeHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new HUITimeLineView.TimeHolder(inflater.inflate(R.layout.hui_timelinevew_vertical, parent, false));
        }

        @Override
        void bindItem(@NonNull HUITimeLineView.TimeHolder holder, @NonNull HUITimeLineView.TimelineItem item, int position) {
            // Style 0 hides the in-row time, since the vertical decoration draws it in the left
            // gutter for that style. Other style values leave the visibility as a recycled row
            // last had it.
            if (config.styleType == 0) {
                holder.findView(R.id.tv_time).setVisibility(View.GONE);
            } else if (config.styleType == 1) {
               holder.findView(R.id.tv_time).setVisibility(View.VISIBLE);
            } 
            ((TextView) holder.findView(R.id.tv_description)).setText(item.getDescription());
            ((TextView) holder.findView(R.id.tv_time)).setText(item.getTime());
        }
    }

    public static final class HorizontalTimeLineAdapter extends TimeLineAdapter {
        /**
         * Inner width of the RecyclerView (measured width minus left and right padding), kept
         * after the first positive measurement and 0 until then.
         */
        private int recyclerWidth;

        @Override
        public void onBindViewHolder(@NonNull HUITimeLineView.TimeHolder holder, int position) {
            // Sizing again on bind covers holders created before the RecyclerView was measured,
            // when adjustItemWidth could not yet compute a width.
            adjustItemWidth(holder.itemView);
            super.bindHolder(holder, position);
        }

        @NonNull
        @Override
        public HUITimeLineView.TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.createHolder(parent, viewType);
        }

        public HorizontalTimeLineAdapter(@NonNull Context context, @NonNull HUITimeLineView.StyleConfig config) {
            super(context, config);
        }

        @Override
        HUITimeLineView.TimeHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = inflater.inflate(R.layout.hui_timelineview_horizontal, parent, false);
            adjustItemWidth(itemView);

            return new HUITimeLineView.TimeHolder(itemView);
        }

        /**
         * When the config is not scrollable, items share the inner width equally using integer
         * division: 1020 px and 4 items give 255 px each. Until the RecyclerView is attached and
         * measured, recyclerWidth stays 0, the view is left unchanged, and the measurement is
         * retried on later calls. The item count is read live, but the width is kept once
         * positive.
         */
        void adjustItemWidth(View itemView) {
            if (recyclerView != null && recyclerWidth <= 0) {
                recyclerWidth = recyclerView.getMeasuredWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            }
            Log.d("Horizontal", "getTimeHolder: scrollable = " + config.scrollable + ", mRecyclerViewWidth = " + recyclerWidth);
            if (!config.scrollable && recyclerWidth > 0) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = recyclerWidth / getItemCount();
                itemView.setLayoutParams(layoutParams);
            }
        }


        @Override
        void bindItem(@NonNull HUITimeLineView.TimeHolder holder, @NonNull HUITimeLineView.TimelineItem item, int position) {
            ((TextView) holder.findView(R.id.tv_description)).setText(item.getDescription());
            ((TextView) holder.findView(R.id.tv_time)).setText(item.getTime());
        }
    }
}
