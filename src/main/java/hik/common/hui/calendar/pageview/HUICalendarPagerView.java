/*
 * A grid of calendar cells for one page, with subclasses defining the period unit, the start date,
 * the border types and the grid size. setFirstViewDay creates the cells once, getMaxRows times
 * getMaxColumns of them, and on every call binds them to consecutive periods starting from
 * getStartCalendar, stepping with advance. The selection, range, mark and enable setters each loop
 * over the same cells. Measuring and layout split the width inside the safe padding into equal
 * columns and stack rows between top and bottom spacing; both are static so that other containers
 * can share them.
 */
package hik.common.hui.calendar.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.itemview.HUIBaseItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import unnamed.CalendarConfig;

public abstract class HUICalendarPagerView
        extends ViewGroup
        implements View.OnClickListener {
    /**
     * Kept in creation order, which matches the child order, so the i-th cell holds the i-th
     * period after the start calendar.
     */
    protected Collection<HUIBaseItemView> itemViews = new ArrayList<>();
    protected CalendarDay rangeStart;
    protected CalendarDay rangeEnd;
    /**
     * One config instance shared with every cell through setAttr.
     */
    protected CalendarConfig style;
    /**
     * 日历控件的第一天（年/月/周）
     */
    protected CalendarDay firstViewDay;
    private OnItemClickListener clickListener;

    /**
     * Horizontal inset on the left and right of the grid.
     */
    private final int safePadding;
    /**
     * An 8dp gap left above and below the rows.
     */
    private final int itemSpacing;

    public HUICalendarPagerView(
            Context context,
            CalendarConfig style,
            AttributeSet attrs
    ) {
        // 调用父类的构造方法
        super(context, null);
        // The attrs argument is not forwarded; the parent receives null.
        this.style = style;

        safePadding = getResources().getDimensionPixelSize(R.dimen.hui_safe_padding);
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public
    @Nullable
    CalendarDay getFirstViewDay() {
        return firstViewDay;
    }

    public void setSelectedDates(Collection<CalendarDay> dates) {
        setSelectedDates(dates, true);
    }

    /**
     * A cell is selected when the subclass's isDateSelected finds its date in dates, and a null
     * collection deselects every cell. With refreshRange set, fewer than two dates also clear each
     * cell's range flag with border type 0.
     */
    public void setSelectedDates(Collection<CalendarDay> dates, boolean refreshRange) {
        for (HUIBaseItemView itemView : itemViews) {
            CalendarDay date = itemView.getDate();
            itemView.setSelected(dates != null && isDateSelected(dates, date));

            if (refreshRange) {
                if (dates == null || dates.size() < 2) {
                    itemView.setSelectInRange(false, 0);
                }
            }
        }
    }

    public void setRangeDate(CalendarDay startDay, CalendarDay endDay) {
        this.rangeStart = startDay;
        this.rangeEnd = endDay;
        refreshItems();
    }

    /**
     * Cells are created only on the first call, from a clone, so that the rebinding loop below
     * walks from the same start day. For example, a day pager whose start calendar is Monday the
     * 27th binds the 27th, the 28th and so on, one per cell.
     */
    public void setFirstViewDay(CalendarDay day) {
        this.firstViewDay = day;

        Calendar firstDay = getStartCalendar();

        if (itemViews.size() == 0) {
            populateItems(itemViews, (Calendar) firstDay.clone());
        }

        for (HUIBaseItemView itemView : itemViews) {
            CalendarDay date = CalendarDay.from(firstDay);
            date.setCalendarField(getCalendarField());

            bindItem(itemView, date);
            itemView.setupSelection(date.isInRange(rangeStart, rangeEnd), isSameViewPeriod(date));

            advance(firstDay);
        }
    }

    public void setDatesEnabled(List<CalendarDay> disabledDays) {
        // A null or empty list returns at once, so cells disabled earlier stay disabled; otherwise
        // each flag follows list membership by CalendarDay equality.
        if (disabledDays == null || disabledDays.isEmpty()) {
            return;
        }

        for (HUIBaseItemView itemView : itemViews) {
            if (disabledDays.contains(itemView.getDate())) {
                itemView.setEnabled(false);
            } else {
                itemView.setEnabled(true);
            }
        }
    }

    /**
     * 设置标记日期
     *
     * @param markedDays 日期集合
     */
    public void setMarkDays(List<CalendarDay> markedDays) {
        // A null or empty list leaves the existing marks in place rather than clearing them.
        if (markedDays == null || markedDays.isEmpty()) {
            return;
        }

        for (HUIBaseItemView itemView : itemViews) {
            if (markedDays.contains(itemView.getDate())) {
                itemView.setMark(true);
            } else {
                itemView.setMark(false);
            }
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        for (HUIBaseItemView itemView : itemViews) {
            // Switches the click listener and clickability on every cell; cells start out with
            // this pager as their listener.
            itemView.setOnClickListener(enabled ? this : null);
            itemView.setClickable(enabled);
        }
    }

    /**
     * Every cell gets a border type from the subclass, adjusted at the ends: the left end turns 2
     * into 4 and 3 into 1, and the right end turns 1 into 4 and 3 into 2. Example in a
     * Sunday-first day pager: for Tuesday the 3rd to Thursday the 5th, Tuesday goes from 3 to 1,
     * Wednesday stays 3 and Thursday goes from 3 to 2; a one-day range on a midweek day goes from
     * 3 to 1 and then to 4.
     */
    public void setSelectedRangeDate(CalendarDay left, CalendarDay right) {
        for (HUIBaseItemView itemView : itemViews) {
            CalendarDay date = itemView.getDate();
            boolean inRange = date.isInRange(left, right);
            int currentType = getBorderType(date);

            if (!inRange) {
                itemView.setSelectInRange(false, currentType);
                continue;
            }

            // 设定选中的左边区域
            if (isSameDay(date, left)) {
                if (currentType == 2) {
                    currentType = 4;
                } else if (currentType == 3) {
                    currentType = 1;
                }
            }

            // 设定选中的右边区域
            if (isSameDay(date, right)) {
                if (currentType == 1) {
                    currentType = 4;
                } else if (currentType == 3) {
                    currentType = 2;
                }
            }

            itemView.setSelectInRange(true, currentType);
        }
    }

    public void setOnDateClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only HUIBaseItemView clicks are forwarded, with the clicked cell passed along.
        if (clickListener != null
                && view instanceof HUIBaseItemView) {
            clickListener.onItemClickListener((HUIBaseItemView) view);
        }
    }

    // region Protect methods
    protected HUIBaseItemView createItemView(Context context) {
        return new HUIBaseItemView(context);
    }

    /**
     * 刷新每一个itemView的状态
     */
    protected void refreshItems() {
        // Recomputes the shown flags from the stored range bounds and the subclass's period check,
        // keeping each cell's date.
        for (HUIBaseItemView itemView : itemViews) {
            CalendarDay date = itemView.getDate();
            itemView.setupSelection(date.isInRange(rangeStart, rangeEnd), isSameViewPeriod(date));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getRows can be smaller than the number of cells created, for example when a day pager
        // shows only the weeks it needs.
        Dimensions dimensions = measureChildren(widthMeasureSpec, heightMeasureSpec, this, safePadding, itemSpacing, getRows(), getColumns());

        setMeasuredDimension(dimensions.width, dimensions.height);
    }

    /**
     * Example: a width of 1080, a safePadding of 32 and 7 columns give cells (1080 - 64) / 7 = 145
     * wide. The returned width is always the parent's size. The height is the child's measured
     * height times rows plus twice the spacing; base cells force a 48dp height, so it comes to
     * 48dp × rows + 2 × spacing, and with no children only 2 × spacing.
     */
    public static Dimensions measureChildren(int widthMeasureSpec, int heightMeasureSpec, ViewGroup viewGroup, int safePadding, int itemSpacing, int rows, int columns) {
        int itemWidth;
        int itemHeight = 0;
        int measuredHeight = 0;

        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = parentWidthSize - (safePadding << 1);
        itemWidth = maxWidth / columns;

        // 上下各留出itemSpacing的间距
        int maxHeight = parentHeightSize - (itemSpacing << 1);
        itemHeight = maxHeight / rows;

        // 通知child按照建议的宽和高度进行measure
        for (int childIndex = 0, childCount = viewGroup.getChildCount();
             childIndex < childCount;
             childIndex++) {
            View child = viewGroup.getChildAt(childIndex);

            child.measure(
                    MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
            );

            // 取出子View的高度
            measuredHeight = child.getMeasuredHeight();
        }

        return new Dimensions(parentWidthSize, measuredHeight * rows + (itemSpacing << 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(this, safePadding, itemSpacing, getColumns());
    }

    /**
     * Places children left to right from the safe padding and starts a new row after each child at
     * index columns - 1 modulo columns. With 7 columns, children 6, 13, 20 and so on end their
     * rows, and the next row starts at that child's bottom.
     */
    public static void layoutChildren(ViewGroup viewGroup, int safePadding, int itemSpacing, int columns) {
        // child数量
        int childCount = viewGroup.getChildCount();

        // 逐个child进行布局
        int childLeft = safePadding;
        int childTop = itemSpacing;

        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            // 取出要布局的child
            View child = viewGroup.getChildAt(childIndex);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            final int l = childLeft;
            final int t = childTop;
            final int r = childLeft + childWidth;
            final int b = childTop + childHeight;

            // 布局child
            child.layout(l, t, r, b);

            if (childIndex % columns == columns - 1) {
                childLeft = safePadding;
                childTop = b;
            } else {
                childLeft = r;
            }

        }
    }

    /**
     * 填充item
     *
     * @param itemViews
     * @param firstDay  要添加的第一天
     */
    private void populateItems(Collection<HUIBaseItemView> itemViews, Calendar firstDay) {
        // Creates getMaxRows × getMaxColumns cells, 42 for the day pager, whatever getRows
        // returns.
        for (int row = 0; row < getMaxRows(); row++) {
            for (int column = 0; column < getMaxColumns(); column++) {
                addItem(itemViews, firstDay);
            }
        }
    }

    /**
     * 添加item（用于初始化构造时）
     *
     * @param itemViews 用来保存的变量，可能为空
     * @param firstDay  添加的第一天
     */
    private void addItem(Collection<HUIBaseItemView> itemViews, Calendar firstDay) {
        // advance below moves the caller's calendar forward, so repeated calls walk through
        // consecutive periods.
        CalendarDay date = CalendarDay.from(firstDay);
        date.setCalendarField(getCalendarField());

        HUIBaseItemView itemView = createItemView(getContext());
        itemView.setAttr(style);

        bindItem(itemView, date);

        itemView.setOnClickListener(this);


        addView(itemView, new ItemLayoutParams());

        itemViews.add(itemView);

        advance(firstDay);
    }

    /**
     * setDate and setAfterTodayEnable each refresh the cell's state; the border type is stored
     * without a refresh, and the display text replaces any earlier text.
     */
    private void bindItem(HUIBaseItemView itemView, CalendarDay date) {
        itemView.setDate(date);
        itemView.setAfterTodayEnable(style.afterTodayEnable);
        itemView.setCurrentTimeType(getBorderType(date));

        itemView.setText(date.getDisplayText());
    }
    // endregion

    /**
     * 根据实际界面（年/月/周）重新设定第一个item显示的日期（天/月/年）
     *
     * @return
     */
    protected abstract Calendar getStartCalendar();

    /**
     * 找到下一个显示内容应该在的位置（天/月/年）
     *
     * @param calendar
     */
    protected abstract void advance(Calendar calendar);

    /**
     * 判断两个CalendarDay对应的时间是否属于同一年/月/日
     *
     * @param day
     * @param other
     * @return
     */
    protected abstract boolean isSameDay(CalendarDay day, CalendarDay other);

    /**
     * In the shown subclasses the result is 1 where a row or a range begins, 2 where one ends, 4
     * where both meet, and 3 otherwise.
     */
    protected abstract int getBorderType(@NonNull CalendarDay day);

    protected abstract boolean isDateSelected(Collection<CalendarDay> days, CalendarDay day);

    protected abstract boolean isSameViewPeriod(CalendarDay day);

    /**
     * @return 显示几天&几月
     */
    protected abstract int getCalendarField();

    protected abstract int getColumns();

    protected abstract int getMaxColumns();

    protected abstract int getMaxRows();

    protected abstract int getRows();

    /**
     * Result of measureChildren: the width and height to set on the container.
     */
    public static class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * item的LayoutParams
     */
    public static class ItemLayoutParams extends ViewGroup.MarginLayoutParams {

        public ItemLayoutParams() {
            // Children are measured by explicit specs in measureChildren, so these WRAP_CONTENT
            // values do not decide the cell size.
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
