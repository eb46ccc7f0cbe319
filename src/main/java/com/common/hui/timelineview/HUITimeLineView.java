/*
 * Android view that shows TimelineItem entries in a RecyclerView it creates itself, laid out
 * horizontally or vertically. The constructor reads XML attributes into a StyleConfig, then picks
 * the matching TimeLineAdapter and TimeLineDecoration subclasses by orientation and attaches them.
 * setData hands items to the adapter, gives the item at dividePosition the dot drawable when it
 * has no image, optionally sorts and reverses the list, and clears the decoration cache before
 * refreshing. setCustomAdapter rebuilds the adapter and decoration around the current items so
 * that a CustomAdapter can supply item views through TimeHolder.
 */
package com.common.hui.timelineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TimeLineAdapter;
import unnamed.TimeLineDecoration;

public class HUITimeLineView extends RelativeLayout {
    /**
     * Built once in the constructor; every adapter created here receives this same object.
     */
    public final StyleConfig config;
    public final static int successIcon = R.mipmap.hui_timelineview_ic_success;
    /**
     * Image given in setData to the item at dividePosition when that item has no image of its own.
     */
    public final static int dotDrawable = R.drawable.hui_timelineview_layer_dot;

    private RecyclerView recyclerView;
    /**
     * Public, but setCustomAdapter may replace it, so a reference kept from earlier can point to
     * an adapter no longer attached.
     */
    public TimeLineAdapter adapter;
    private TimeLineDecoration decoration;

    public HUITimeLineView(Context context) {
        this(context, null);
    }

    public HUITimeLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HUITimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HUITimeLineView, defStyleAttr, 0);
        this.config = StyleConfig.fromAttributes(context, a);
        // Recycling has to wait until fromAttributes has read every value, because a recycled
        // TypedArray must not be read again.
        a.recycle();
        recyclerView = new RecyclerView(context);
        RecyclerView.LayoutManager layoutManager;
        // Any orientation value other than HORIZONTAL falls through to the vertical branch.
        if (config.orientation == LinearLayout.HORIZONTAL) {
            adapter = new TimeLineAdapter.HorizontalTimeLineAdapter(context, config);
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            decoration = new TimeLineDecoration.HorizontalTimeLineDecoration(context, this);
        } else {
            adapter = new TimeLineAdapter.VerticalTimeLineAdapter(context, config);
            layoutManager = new LinearLayoutManager(context);
            decoration = new TimeLineDecoration.VerticalTimeLineDecoration(context, this);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off so that an enclosing scroll container does the scrolling; fixed
        // size is off because setData changes the item count.
        recyclerView.setNestedScrollingEnabled(false);
        // Only horizontal outer padding is applied; top and bottom padding stay 0.
        recyclerView.setPadding(config.outerPaddingLeft, 0, config.outerPaddingRight, 0);
        // With useParentHeight the list fills its parent in both directions; otherwise its height
        // wraps its content.
        if (config.useParentHeight) {
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    /**
     * refresh entire view immediately
     */
    public void refresh() {
        // notifyDataSetChanged rebinds every item, and requestLayout re-measures because a wrapped
        // height can change with the data.
        adapter.notifyDataSetChanged();
        recyclerView.requestLayout();
    }

    /**
     * replace all data items
     *
     * @param value data items
     */
    public void setData(@Nullable List<? extends TimelineItem> value) {
        // Keeps the given order and refreshes at once.
        setData(value, false, true);
    }

    /**
     * replace all data items
     *
     * @param value         data items
     * @param reOrder       true: sort by [TimelineItem#time]
     * @param refreshRecycler true: refresh entire view as [#refresh]
     */
    public void setData(@Nullable List<? extends TimelineItem> value, boolean reOrder, boolean refreshRecycler) {
        // The steps below change adapter.items in place, so sorting and reversing alter the list
        // the adapter shows.
        adapter.setItems(value);
        if (!adapter.items.isEmpty()) {
            // The dot is assigned by position before any sorting; with dividePosition 2 and
            // reOrder true, the third item as passed gets the dot and may move elsewhere once
            // sorted.
            if (config.dividePosition >= 0 && config.dividePosition < adapter.items.size()) {
                TimelineItem item = adapter.items.get(config.dividePosition);
                if (item.getImage() == 0) {
                    item.setImage(dotDrawable);
                }
            }
            // With reverseTime, sorted times "09:00","10:00" end as "10:00","09:00"; without
            // reOrder the input order is simply reversed.
            if (reOrder) {
                Collections.sort(adapter.items);
            }
            if (config.reverseTime) {
                Collections.reverse(adapter.items);
            }
        }
        // Runs even when refreshRecycler is false, which leaves redrawing to a later refresh call.
        decoration.invalidateCache();
        if (refreshRecycler) {
            refresh();
        }
    }

    @NonNull
    public List<TimelineItem> getData() {
        // Only the list is copied; the items are shared, so editing one shows up after the next
        // refresh.
        return new ArrayList<>(adapter.items);
    }

    /**
     * set custom item view {@link CustomAdapter}
     * @param customAdapter custom adapter
     */
    public void setCustomAdapter(CustomAdapter customAdapter) {
        // The branch is chosen by the adapter actually attached to the RecyclerView, not by
        // config.orientation.
        RecyclerView.Adapter<?> oldAdapter = recyclerView.getAdapter();
        List<TimelineItem> datas = adapter.items;
        if (oldAdapter instanceof TimeLineAdapter.HorizontalTimeLineAdapter) {
            adapter = new TimeLineAdapter.HorizontalTimeLineAdapter(getContext(), config);
            adapter.setItems(datas);
            // The old decoration is removed first so two decorations never draw at once.
            recyclerView.removeItemDecoration(decoration);
            decoration = new TimeLineDecoration.HorizontalTimeLineDecoration(getContext(), this);
            recyclerView.addItemDecoration(decoration);
            adapter.setCustomAdapter(customAdapter);
            // The adapter is attached last, so it already holds the items and the custom adapter
            // when RecyclerView first binds.
            recyclerView.setAdapter(adapter);
        } else if (oldAdapter instanceof TimeLineAdapter.VerticalTimeLineAdapter) {
            adapter = new TimeLineAdapter.VerticalTimeLineAdapter(getContext(), config);
            adapter.setItems(datas);
            recyclerView.removeItemDecoration(decoration);
            decoration = new TimeLineDecoration.VerticalTimeLineDecoration(getContext(), this);
            recyclerView.addItemDecoration(decoration);
            adapter.setCustomAdapter(customAdapter);
            recyclerView.setAdapter(adapter);
        } else {
            // Any other adapter type only gets the custom adapter set in place, with no rebuild.
            adapter.setCustomAdapter(customAdapter);
        }
    }

    /* ********************************* getter ********************************* */

    public int getStyleType() {
        return config.styleType;
    }

    public int getLinePaddingRight() {
        return config.linePaddingRight;
    }

    public int getLinePaddingLeft() {
        return config.linePaddingLeft;
    }

    public int getItemDistance() {
        return config.itemDistance;
    }

    public int getOuterPaddingLeft() {
        return config.outerPaddingLeft;
    }

    public int getOuterPaddingRight() {
        return config.outerPaddingRight;
    }

    public int getCircleRadius() {
        return config.circleRadius;
    }

    @ColorInt
    public int getPastColor() {
        return config.circlePastColor;
    }

    @ColorInt
    public int getFutureColor() {
        return config.circleFutureColor;
    }

    @ColorInt
    public int getTimeColor() {
        return config.timeColor;
    }

    public int getDividePosition() {
        return config.dividePosition;
    }

    public int getLinePaddingVertical() {
        return config.linePaddingVertical;
    }

    public CustomAdapter getCustomAdapter() {
        // Delegates to the current adapter, so after setCustomAdapter it reports the newly set
        // one.
        return adapter.getCustomAdapter();
    }

    /* ********************************* static classes ********************************* */

    public static class TimelineItem implements Comparable<TimelineItem> {
        private CharSequence description;
        private CharSequence time;
        @DrawableRes
        private int image;

        public TimelineItem() {
        }

        public CharSequence getDescription() {
            return description;
        }

        public void setDescription(CharSequence description) {
            this.description = description;
        }

        public CharSequence getTime() {
            return time;
        }

        public void setTime(CharSequence time) {
            this.time = time;
        }

        @DrawableRes
        public int getImage() {
            return image;
        }

        public void setImage(@DrawableRes int image) {
            this.image = image;
        }

        @Override
        public int compareTo(TimelineItem other) {
            if (this == other) {
                return 0;
            } else if (other == null) {
                return 1;
            } else {
                int result;
                if (time == null) {
                    result = other.time == null ? 0 : -1;
                } else {
                    result = other.time == null ? 1 : time.toString().compareTo(other.time.toString());
                }
                return result;
            }
        }
    }

    public interface CustomAdapter {
        int getItemViewType(int position);

        @NonNull
        TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

        void onBindViewHolder(@NonNull TimeHolder holder, int position, @NonNull TimelineItem item);
    }

    public static abstract class BaseCustomAdapter implements CustomAdapter {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            this.views = new SparseArray<>();
        }

        @SuppressWarnings("UnusedReturnValue")
        public <V extends View> V findView(@IdRes int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            // The cast is unchecked, so a wrong V surfaces as ClassCastException at the caller's
            // assignment.
            @SuppressWarnings("unchecked")
            V result = (V) v;
            return result;
        }
    }

    public static class StyleConfig {
        public @Type int styleType = 0;
        public int linePaddingRight = 16;
        /**
         * Copies linePaddingRight's initial value (16) because fields initialize in declaration
         * order.
         */
        public int linePaddingLeft = linePaddingRight;
        public float lineStrokeWidth = 0f;
        public int itemDistance = 20;
        int outerPaddingLeft = 16;
        int outerPaddingRight = 16;
        public int circleRadius = 3;
        /**
         * Starts at 9; fromAttributes recomputes it from the pixel radius, e.g. 3dp at density 2
         * gives 6px and a default of 18px.
         */
        public int linePaddingVertical = 3 * circleRadius;
        /**
         * setData applies it only when it is below the item count; IntRange is a lint hint and
         * does not stop negative values.
         */
        public @IntRange(from = 0) int dividePosition = 0;
        public boolean reverseTime = false;
        public boolean extendPast = true;
        public boolean extendBottom;
        public @CircleGravity int circleGravity = 0;
        @ColorInt
        public int linePastColor;
        @ColorInt
        public int lineFutureColor;
        @ColorInt
        public int circlePastColor;
        @ColorInt
        public int circleFutureColor;
        @ColorInt
        public int timeColor;
        int orientation = LinearLayout.VERTICAL;
        public boolean scrollable;
        public int maxIconSize = -1;
        boolean useParentHeight;

        StyleConfig() {
        }

        /**
         * Each attribute absent from XML keeps its default. linePaddingVertical is read after
         * circleRadius so that its default uses the converted pixel radius.
         */
        static StyleConfig fromAttributes(Context context, TypedArray a) {
            StyleConfig config = new StyleConfig();

            config.styleType = a.getInt(R.styleable.HUITimeLineView_hui_timeline_type, config.styleType);

            // The defaults are dp values passed through SizeUtils.dp2px, while values from XML
            // arrive already in pixels.
            config.linePaddingRight = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_line_padding_right, SizeUtils.dp2px(config.linePaddingRight));
            config.linePaddingLeft = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_line_padding_left, SizeUtils.dp2px(config.linePaddingLeft));
            config.outerPaddingLeft = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_outer_padding_left, SizeUtils.dp2px(config.outerPaddingLeft));
            config.outerPaddingRight = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_outer_padding_right, SizeUtils.dp2px(config.outerPaddingRight));
            config.itemDistance = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_item_distance, SizeUtils.dp2px(config.itemDistance));
            config.circleRadius = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_circle_radius, SizeUtils.dp2px(config.circleRadius));
            config.linePaddingVertical = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_line_padding_vertical, 3 * config.circleRadius);

            config.circlePastColor = a.getColor(R.styleable.HUITimeLineView_hui_timeline_circle_past_color, ContextCompat.getColor(context, R.color.hui_brand));
            config.linePastColor = a.getColor(R.styleable.HUITimeLineView_hui_timeline_line_past_color, ContextCompat.getColor(context, R.color.hui_brand));
            config.circleFutureColor = a.getColor(R.styleable.HUITimeLineView_hui_timeline_circle_future_color, ContextCompat.getColor(context, R.color.hui_neutral5));
            config.lineFutureColor = a.getColor(R.styleable.HUITimeLineView_hui_timeline_line_future_color, ContextCompat.getColor(context, R.color.hui_neutral5));
            config.timeColor = a.getColor(R.styleable.HUITimeLineView_hui_timeline_time_color, ContextCompat.getColor(context, R.color.hui_neutral3));

            config.reverseTime = a.getBoolean(R.styleable.HUITimeLineView_hui_timeline_reverse_time, config.reverseTime);
            config.extendPast = a.getBoolean(R.styleable.HUITimeLineView_hui_timeline_extend_past, config.extendPast);
            // getDimension keeps a fractional pixel value, and the default 0 is not passed through
            // dp conversion.
            config.lineStrokeWidth = a.getDimension(R.styleable.HUITimeLineView_hui_timeline_line_stroke_width, config.lineStrokeWidth);
            config.circleGravity = a.getInt(R.styleable.HUITimeLineView_hui_timeline_circle_gravity, config.circleGravity);

            // Reads the standard android:orientation attribute, which decides the adapter and
            // decoration pair in the constructor.
            config.orientation = a.getInt(R.styleable.HUITimeLineView_android_orientation, config.orientation);
            config.scrollable = a.getBoolean(R.styleable.HUITimeLineView_hui_timeline_scrollable, config.scrollable);
            config.extendBottom = a.getBoolean(R.styleable.HUITimeLineView_hui_timeline_extend_bottom, config.extendBottom);

            config.dividePosition = a.getInt(R.styleable.HUITimeLineView_hui_timeline_current_position, config.dividePosition);
            // The default -1 is passed through unchanged, with no dp conversion.
            config.maxIconSize = a.getDimensionPixelSize(R.styleable.HUITimeLineView_hui_timeline_max_icon_size, config.maxIconSize);
            config.useParentHeight = a.getBoolean(R.styleable.HUITimeLineView_hui_timeline_use_parent_height, config.useParentHeight);

            return config;
        }
    }

    /**
     * Source-retained and declaring no allowed values, so it does not restrict circleGravity.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CircleGravity {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
