/*
 * A vertically scrolling calendar that shows one list item per day, week, month, season or year,
 * for calendar modes 0 to 4. The constructor installs DataOperate and ViewOperate, which route the
 * base class's data and view calls to the current adapter and the RecyclerView. It then inflates a
 * layout holding a week-title row, the list and a confirm bar. setMode builds a new adapter for
 * the mode, reattaches listeners and reapplies the selection mode. Every member that reads adapter
 * depends on setMode having run, which initDefaultConfig does during construction.
 */
package hik.common.hui.calendar.vedrtical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.common.hui.button.widget.HUIPrimaryButton;
import hik.common.hui.calendar.HUIBaseCalendar;
import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.data.CalendarMode;
import hik.common.hui.calendar.data.SelectionMode;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.pageview.HUITitleWeekView;

import java.util.List;

import unnamed.MonthTitleFormatter;

/**
 * <p>
 * 支持多种模式和多选的垂直方向滚动日历控件
 * 支持5种模式：日/周/月/季度/年，日历上下滚动。
 */
public class HUIVerticalCalendarView extends HUIBaseCalendar {
    private RecyclerView recyclerView;
    private HUITitleWeekView weekTitleView;
    private HUICalendarRecyclerViewAdapter adapter;
    private View divideLine;
    private RelativeLayout confirmLayout;
    private TextView selectDateView;
    private HUIPrimaryButton confirmButton;
    private HUIPrimaryButton confirmSingleButton;
    /**
     * The selection mode last chosen while in day or week mode. setMode copies it back into config
     * when returning to those modes, because month, season and year modes force
     * config.selectionMode to 1.
     */
    private int configuredSelectionMode;

    public HUIVerticalCalendarView(Context context) {
        this(context, null);
    }

    public HUIVerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both operate objects are in place before initDefaultConfig, so they already exist when
        // its setMode and setSelectionMode calls first reach the base class.
        super.setIDataOperate(new DataOperate());
        super.setIViewOperate(new ViewOperate());
        initDefaultConfig();
    }

    @Override
    public void setMode(@CalendarMode int calendarMode) {
        config.calendarMode = calendarMode;
        CalendarDay date = CalendarDay.today();
        if (calendarMode == 0 || calendarMode == 1) {
            config.selectionMode = configuredSelectionMode;
            if (calendarMode == 0) {
                adapter = new HUIDayRecyclerViewAdapter(context, config);
            } else {
                if (config.calendarMode == 1) {
                    adapter = new HUIWeekRecyclerViewAdapter(context, config);
                }
            }
            weekTitleView.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
        } else {
            if (calendarMode == 2) {
                adapter = new HUIMonthRecyclerViewAdapter(context, config);
            } else if (calendarMode == 3) {
                adapter = new HUISeasonRecyclerViewAdapter(context, config);
                // in season mode the month field carries the season index
                int season = date.getMonth() / 3;
                // Integer division groups month values three at a time: 0 to 2 give 0 and 3 to 5
                // give 1. For example, a month value of 7 gives season 2.
                date = CalendarDay.of(date.getYear(), season, 1);
            } else if (calendarMode == 4) {
                adapter = new HUIYearRecyclerViewAdapter(context, config);
            }
            weekTitleView.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            // Month, season and year modes write single selection into config. Day and week
            // restore the configured selection mode.
            config.selectionMode = 1;
        }
        // The order matters. The display range is cleared before the list sees the adapter, and
        // setCurrentDate runs after setAdapter so the scroll position refers to the new adapter's
        // items. Listeners are then attached to that adapter, and the selection mode is applied
        // last.
        setConfirmFormat(calendarMode);
        adapter.setDisplayRange(null, null);
        recyclerView.setAdapter(adapter);
        setCurrentDate(date);
        initListeners();
        setSelectionMode(config.selectionMode);
    }

    @Override
    public void setSelectionMode(@SelectionMode int mode) {
        // Only day and week modes record the mode. Otherwise the forced value 1 that setMode
        // passes in month, season or year mode would overwrite the user's choice, and returning to
        // day mode would lose it.
        if (config.calendarMode == 0 || config.calendarMode == 1) {
            configuredSelectionMode = mode;
        }
        super.setSelectionMode(mode);
        // Mode 2 shows the range text and the confirm button. Mode 1 shows only the single-confirm
        // button. Any other mode, such as 0, leaves the buttons as they were.
        if (mode == 2) {
            confirmButton.setVisibility(VISIBLE);
            selectDateView.setVisibility(VISIBLE);
            confirmSingleButton.setVisibility(GONE);
        } else if (mode == 1) {
            confirmButton.setVisibility(GONE);
            selectDateView.setVisibility(GONE);
            confirmSingleButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPagerTitleFormat(DateFormatYMFormatter formatter) {
        // The formatter goes to the adapter in use at the time of the call, and a later setMode
        // replaces that adapter.
        if (formatter != null)
            adapter.setFormatter(formatter);
    }

    @Override
    public void setFirstDayOfWeek(int day) {
        super.setFirstDayOfWeek(day);
        weekTitleView.setFirstDayOfWeek(day);
    }

    @Override
    public void setConfirmVisiable(int visibility) {
        config.confirmVisibility = visibility;
        confirmLayout.setVisibility(visibility);
    }

    public HUIPrimaryButton getConfirmView() {
        return confirmButton;
    }

    public HUIPrimaryButton getConfirmSingleView() {
        return confirmSingleButton;
    }

    private void initDefaultConfig() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_background));

        // The confirm formatter is built from the hui_calendar_ymd pattern string, and
        // DataOperate.format uses it.
        this.confirmFormatter = new MonthTitleFormatter(context.getResources().getString(R.string.hui_calendar_ymd));
        LayoutInflater.from(context).inflate(R.layout.hui_calendar_recyclerview_layout, this, true);
        weekTitleView = this.findViewById(R.id.hui_calendar_week_title);
        weekTitleView.setAttr(config);
        weekTitleView.setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_background));
        divideLine = this.findViewById(R.id.hui_calendar_recyclerview_divide_line);
        confirmLayout = this.findViewById(R.id.hui_calendar_selected_confirm_layout);
        confirmLayout.setVisibility(config.confirmVisibility);
        selectDateView = this.findViewById(R.id.hui_calendar_select_date_show_view);
        // Only the left padding is replaced with the common padding; the top, right and bottom
        // padding keep their layout values.
        selectDateView.setPadding(getCommonPadding(), selectDateView.getPaddingTop(),
                selectDateView.getPaddingRight(), selectDateView.getPaddingBottom());
        confirmButton = this.findViewById(R.id.hui_calendar_confirm_btn);
        confirmButton.setBackgroundColorWithState(config.confirmBackgroundColor);
        confirmButton.setTextColor(config.confirmTextColor);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.confirmTextSize);
        confirmButton.setCornerRadius(0f);
        confirmSingleButton = this.findViewById(R.id.hui_calendar_confirm_btn2);
        confirmSingleButton.setBackgroundColorWithState(getResources().getColor(R.color.hui_white));
        confirmSingleButton.setTextColor(getResources().getColor(R.color.hui_brand));
        confirmSingleButton.setCornerRadius(0f);
        recyclerView = this.findViewById(R.id.hui_calendar_recyclerview);
        // A vertical, non-reversed LinearLayoutManager. ScrollListener and
        // DataOperate.getCurrentDate cast the layout manager to this type.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new ScrollListener());
        // This must be seeded before setMode. Otherwise day or week mode would copy the field's
        // default of 0 into config.selectionMode and disable selection.
        configuredSelectionMode = config.selectionMode;
        setMode(config.calendarMode);
        setSelectionMode(config.selectionMode);
    }

    /**
     * Runs on every setMode. Setting new click listeners replaces the earlier ones, so the buttons
     * never pile up handlers. Both buttons send the same confirm notification.
     */
    private void initListeners() {
        adapter.setOnDateClickListener(this);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDateSelectedConfirm();
            }
        });
        confirmSingleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDateSelectedConfirm();
            }
        });
    }

    /**
     * Forwards the scroll state and the first and last visible dates to the calendar's scroll listener.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The last reported visible positions, kept so onScrolled notifies only when the visible
         * range changes.
         */
        private int firstVisiblePosition;
        private int lastVisiblePosition;
        /**
         * Starts true, and the listener is added only once, so the extra idle event fires a single
         * time for the life of the view, across mode changes too.
         */
        public boolean firstScroll = true;

        private ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scrollListener == null)
                return;
            // Maps IDLE to 0, DRAGGING to 1 and SETTLING to 2. Any other state value is dropped
            // without notifying.
            int stateType = 2;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                stateType = 0;
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                stateType = 1;
            } else if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                return;
            }
            scrollListener.onScrollStateChanged(HUIVerticalCalendarView.this, stateType);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollListener == null)
                return;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // For example, positions 3 to 5 followed by 3 to 5 again produce nothing, while a
            // change to 4 to 5 reports the first and last visible items.
            if (firstVisibleItemPosition != firstVisiblePosition || lastVisibleItemPosition != lastVisiblePosition) {
                scrollListener.onScrolled(HUIVerticalCalendarView.this,
                        adapter.getItem(firstVisibleItemPosition),
                        adapter.getItem(lastVisibleItemPosition));
                // On the first change of visible range, an idle state is also reported once, so
                // the listener gets a state even if no drag preceded it.
                if (firstScroll) {
                    scrollListener.onScrollStateChanged(HUIVerticalCalendarView.this, 0);
                    firstScroll = false;
                }
            }
            firstVisiblePosition = firstVisibleItemPosition;
            lastVisiblePosition = lastVisibleItemPosition;
        }
    }

    /**
     * Each method reads the adapter field at call time, so after setMode every call reaches the
     * new adapter.
     */
    class DataOperate implements IDataOperate {
        private DataOperate() {
        }

        @Override
        public void setDatesEnabled(List<CalendarDay> dates) {
            adapter.setEnabledDates(dates);
        }

        @Override
        public void setCalendarRangeDates(CalendarDay min, CalendarDay max) {
            adapter.setDisplayRange(min, max);
        }

        @Override
        public void setSelectedRangeDate(CalendarDay min, CalendarDay max) {
            adapter.setSelectedRange(min, max);
        }

        @Override
        public void clearSelectRangeDate() {
            adapter.clearSelectedRange();
        }

        @Override
        public void setSelectionMode(@SelectionMode int mode) {
            // Mode 0 turns selection off, and modes 1 and 2 turn it on. Button visibility is
            // handled separately by the outer setSelectionMode.
            adapter.setSelectionEnabled(mode != 0);
        }

        @Override
        public List<CalendarDay> getSelectedDates() {
            return adapter.getSelectedDates();
        }

        @Override
        public void setMarkDays(List<CalendarDay> dates) {
            adapter.setMarkDays(dates);
        }

        @Override
        public List<CalendarDay> getSelectedDatesVerify() {
            // Returns the sorted form of the selection, while getSelectedDates returns it as the
            // adapter holds it.
            return adapter.getSortedSelectedDates();
        }

        @Override
        public void clearSelections() {
            adapter.clearSelection();
        }

        @Override
        public CalendarDay getCurrentDate() {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The current date is the first fully visible item. When no item is fully visible,
            // LinearLayoutManager returns RecyclerView.NO_POSITION, and that value is passed on.
            return adapter.getItem(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
        }

        @Override
        public void setDateSelected(CalendarDay day, boolean selected) {
            adapter.setDateSelected(day, selected);
        }

        @Override
        public void setDateSelected(CalendarDay days[], boolean selected) {
            adapter.setDatesSelected(days, selected);
        }

        @Override
        public String format(CalendarDay day) {
            return confirmFormatter.format(day);
        }

        @Override
        public int getIndexForDay(CalendarDay day) {
            return adapter.indexOfDate(day);
        }

        @Override
        public void notifyConfigChange() {
            // Asks the adapter to rebuild its index so that configuration changes take effect.
            adapter.refreshIndex();
        }
    }

    class ViewOperate implements IViewOperate {
        private ViewOperate() {
        }

        @Override
        public void selectRangeDateTextView(String content) {
            // This label is visible only in selection mode 2, as set by setSelectionMode.
            selectDateView.setText(content);
        }

        @Override
        public void setCurrentDate(int position, boolean isSelect) {
            // Jumps straight to the position without smooth scrolling.
            recyclerView.scrollToPosition(position);
        }
    }
}
