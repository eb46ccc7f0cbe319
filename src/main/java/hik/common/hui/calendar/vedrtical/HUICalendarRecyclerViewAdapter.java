/*
 * Base RecyclerView adapter for vertically scrolling calendars, where each row is a title above a
 * pager view showing one page of dates. Subclasses choose the pager view, the index mapping
 * positions to page dates, and the title formatter. The adapter holds selection, range, enabled,
 * mark and click state. Most setters store their value and call notifyDataSetChanged, and every
 * bind copies the state into that row's pager. setDisplayRange must run first, since the item
 * count stays 0 until it builds the index.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.daterange.DateRangeIndex;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUICalendarPagerView;
import hik.common.hui.calendar.pageview.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.CalendarConfig;

public abstract class HUICalendarRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * 系统上下文
     */
    protected final Context context;
    /**
     * Captured once at construction; setDisplayRange derives its default bounds from it.
     */
    private final CalendarDay today;
    protected CalendarConfig attr;
    /**
     * Kept free of duplicates, handed to each bound pager, and exposed to callers only as a
     * read-only view.
     */
    private final ArrayList<CalendarDay> selectedDates;

    /**
     * 日期的最小值，年月日构造的
     */
    private CalendarDay rangeStart;
    /**
     * 日期的最大值，年月日构造的
     */
    private CalendarDay rangeEnd;
    /**
     * setEnabledDates replaces this with the caller's list itself, so later changes to that list
     * reach the pagers on the next bind.
     */
    private List<CalendarDay> enabledDates;
    private List<CalendarDay> markDays;
    protected DateFormatYMFormatter formatter;

    /**
     * 点击回调
     */
    private OnItemClickListener clickListener;

    /**
     * Null until setDisplayRange runs; getItemCount reports 0 while it is null.
     */
    private DateRangeIndex rangeIndex;
    private CalendarDay selectStart, selectEnd;

    private boolean selectionEnabled = true;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders come only from createCalendarViewHolder, so the cast succeeds.
        this.bindViewHolder((CalendarViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createCalendarViewHolder(parent, viewType);
    }

    HUICalendarRecyclerViewAdapter(Context context, CalendarConfig attr) {
        this.context = context;
        this.attr = attr;
        today = CalendarDay.today();

        this.selectedDates = new ArrayList<>();
        this.enabledDates = new ArrayList<>();
        this.markDays = new ArrayList<>();
    }

    /**
     * 设置预设日期范围
     *
     * @param min 实际是个日期->年月日，或者叫表索引
     * @param max 同上
     */
    void setDisplayRange(CalendarDay min, CalendarDay max) {
        // A null bound defaults to 200 years either side of today. With today in year Y, min is
        // day 1 of today's month in Y − 200, and max is today's month and day in Y + 200.
        if (min == null) {
            min = CalendarDay.of(today.getYear() - 200, today.getMonth(), 1);
        }
        if (max == null) {
            max = CalendarDay.of(today.getYear() + 200, today.getMonth(), today.getDay());
        }
        this.rangeStart = min;
        this.rangeEnd = max;
        // The index is rebuilt before notifying so the refreshed rows see the new item count.
        this.rangeIndex = createRangeIndex(min, max);
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    void setEnabledDates(List<CalendarDay> dates) {
        this.enabledDates = dates;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的日期范围
     */
    void setSelectedRange(CalendarDay start, CalendarDay end) {
        // Neither bound is checked or ordered here; each bind passes both to the pager as they
        // are.
        this.selectStart = start;
        this.selectEnd = end;
        notifyDataSetChanged();
    }

    /**
     * 设置点击处理
     */
    void setOnDateClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Set an individual date to be selected or not
     *
     * @param day        {@link CalendarDay} to perform operation on
     * @param isSelected whether to select or deselect given date
     */
    void setDateSelected(CalendarDay day, boolean isSelected) {
        if (isSelected) {
            // The contains checks keep duplicates out and refresh only when the list actually
            // changes.
            if (!selectedDates.contains(day)) {
                selectedDates.add(day);
                notifyDataSetChanged();
            }
        } else {
            if (selectedDates.contains(day)) {
                selectedDates.remove(day);
                notifyDataSetChanged();
            }
        }
    }

    void setDatesSelected(CalendarDay[] days, boolean isSelected) {
        if (days == null) {
            return;
        }
        for (CalendarDay day : days) {
            if (isSelected) {
                // Null entries are never added, and a refresh runs for each changed date rather
                // than once per call.
                if (!selectedDates.contains(day) && day != null) {
                    selectedDates.add(day);
                    notifyDataSetChanged();
                }
            } else {
                if (selectedDates.contains(day)) {
                    selectedDates.remove(day);
                    notifyDataSetChanged();
                }
            }
        }
    }

    void setMarkDays(List<CalendarDay> marks) {
        // marks must be non-null; its contents are copied, so later changes to the caller's list
        // have no effect.
        markDays.clear();
        markDays.addAll(marks);
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 将(年月日=yyyy-MM-dd)的日期转换成有效索引
     */
    int indexOfDate(CalendarDay day) {
        if (day == null) {
            // With no day, aims at the middle item; on an empty adapter this is 0.
            return getItemCount() / 2;
        }
        // Days before the range clamp to the first item and days after it to the last, so only
        // in-range days reach the index. The final branch needs setDisplayRange to have run.
        if (rangeStart != null && day.compareTo(rangeStart) < 0) {
            return 0;
        } else if (rangeEnd != null && day.compareTo(rangeEnd) > 0) {
            return getItemCount() - 1;
        } else {
            return rangeIndex.indexOf(day);
        }
    }

    public void setFormatter(DateFormatYMFormatter formatter) {
        this.formatter = formatter;
    }

    public CalendarDay getItem(int position) {
        return rangeIndex.getItem(position);
    }

    void clearSelection() {
        selectedDates.clear();
        // Also drops the range bounds. clearSelectedRange alone does not refresh, so its other
        // callers must.
        clearSelectedRange();
        notifyDataSetChanged();
    }

    void clearSelectedRange() {
        selectStart = null;
        selectEnd = null;
    }

    /**
     * 向外界返回选中的日期
     */
    @NonNull
    List<CalendarDay> getSelectedDates() {
        // Read-only wrapper over the live list, so it reflects later selection changes.
        return Collections.unmodifiableList(selectedDates);
    }

    /**
     * 从小到大排序
     */
    List<CalendarDay> getSortedSelectedDates() {
        // Sorts a copy in ascending CalendarDay.compareTo order, leaving the stored order
        // untouched.
        ArrayList<CalendarDay> copy = new ArrayList<>(selectedDates);
        Collections.sort(copy, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay o1, CalendarDay o2) {
                return o1.compareTo(o2);
            }
        });
        return copy;
    }

    private int getSafePadding() {
        return context.getResources().getDimensionPixelSize(R.dimen.hui_safe_padding);
    }

    protected abstract HUICalendarPagerView createPagerView(CalendarConfig attr);


    protected abstract DateRangeIndex createRangeIndex(CalendarDay min, CalendarDay max);


    protected abstract DateFormatYMFormatter createFormatter();


    /**
     * Row holder that remembers the last bound page date, so rebinding the same date skips
     * resetting the title and page.
     */
    class CalendarViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final HUICalendarPagerView pagerView;
        private final TextView titleView;
        private CalendarDay date;

        /**
         * 创建一个布局容器
         */
        CalendarViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
            this.container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_background));
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = createTitleView();
            this.container.addView(titleView);

            // The pager comes from the subclass hook, so each adapter kind fills its rows with its
            // own page view.
            pagerView = createPagerView(attr);
            // The range is applied when the holder is created and again on every bind in setDate.
            pagerView.setRangeDate(rangeStart, rangeEnd);
            this.container.addView(pagerView);
        }

        void setDate(CalendarDay day) {
            pagerView.setRangeDate(rangeStart, rangeEnd);
            // 复用的ViewHolder只在日期变化时刷新标题和页面
            if (!day.equals(date)) {
                // The formatter is fetched on each date change, so one set later through
                // setFormatter applies from the next new date.
                date = day;
                titleView.setText(createFormatter().format(day));
                pagerView.setFirstViewDay(day);
            }
            // These run on every bind, so state changed through the adapter's setters reaches
            // reused rows once notifyDataSetChanged rebinds them.
            pagerView.setSelectedDates(selectedDates);
            pagerView.setSelectedRangeDate(selectStart, selectEnd);
            pagerView.setDatesEnabled(enabledDates);
            pagerView.setMarkDays(markDays);
            pagerView.setSelectionEnabled(selectionEnabled);
            pagerView.setOnDateClickListener(clickListener);
        }

        private TextView createTitleView() {
            TextView title = new TextView(context);
            int padding = getSafePadding();
            // 24 dp converted to pixels, used as the top padding above the title.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24,
                    context.getResources().getDisplayMetrics());
            title.setPadding(padding, margin, 0, 0);
            title.setTextColor(attr.titleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, attr.titleTextSize);
            TextPaint paint = title.getPaint();
            paint.setFakeBoldText(true);
            return title;
        }
    }

    public void refreshIndex() {
        // Rebuilds the index from the stored bounds without notifying; the caller has to refresh
        // the list.
        rangeIndex = createRangeIndex(rangeStart, rangeEnd);
    }

    @Override
    public int getItemCount() {
        return rangeIndex == null ? 0 : rangeIndex.getCount();
    }

    public void bindViewHolder(@NonNull CalendarViewHolder holder, int position) {
        holder.setDate(getItem(position));
    }

    @NonNull
    public CalendarViewHolder createCalendarViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored: every row is a new container built the same way.
        return new CalendarViewHolder(new LinearLayout(context));
    }

    int getFirstDayOfWeek() {
        return attr.firstDayOfWeek;
    }
}
