/*
 * A horizontal month calendar built from an inflated layout: a pageable ViewPager of months, back
 * and forward arrows, and a month title. The constructors read XML attributes and then build a
 * CalendarPagerAdapter, which holds the months and the selected dates. Page changes update
 * displayedDate, the title and arrow states, and notify the month listener. Day clicks pass
 * through onDateClick to onDateClicked, which applies the single, range or none selection rules
 * and notifies the date listener. Bounds, selections and the current page are saved and restored
 * through SavedState.
 */
package hik.hui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import hik.hui.calendar.data.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarDayView;
import unnamed.CalendarPagerAdapter;
import unnamed.OnDateClickListener;
import unnamed.OnDateSelectedListener;
import unnamed.OnMonthChangedListener;
import unnamed.MonthTitleFormatter;
import unnamed.DefaultMonthTitleFormatter;
import unnamed.CalendarColors;

/**
 * 水平日历view
 */
public class HuiHorizontalCalendarView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnDateClickListener {

    /**
     * 可选择单日
     */
    private static final int SELECTION_MODE_SINGLE = 1;

    /**
     * 可选择范围
     */
    private static final int SELECTION_MODE_RANGE = 2;

    /**
     * 不可选择
     */
    private static final int SELECTION_MODE_NONE = 0;

    /**
     * Starts as SINGLE and changes only through setSelectionMode.
     */
    private int selectionMode = SELECTION_MODE_SINGLE;

    private int firstDayOfWeek;
    private boolean titleVisible;
    private boolean afterTodayEnabled;
    private boolean pagingEnabled;

    private HuiCalendarViewPager viewPager;
    private CalendarPagerAdapter calendarAdapter;

    private TextView titleView;
    private ImageView forwardButton;
    private ImageView backButton;

    private MonthTitleFormatter monthTitleFormatter;

    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangedListener monthChangedListener;

    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    /**
     * The month shown in the title. It is set to today during setup and afterwards only in
     * onPageSelected; updateTitle formats it.
     */
    private CalendarDay displayedDate;

    public HuiHorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HuiHorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HuiHorizontalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The formatter is created before setupViews, because setupViews calls setCurrentDate, which
     * calls updateTitle and formats the title. Attributes are read first because setupViews uses
     * them.
     */
    private void init(AttributeSet attrs) {
        monthTitleFormatter = new DefaultMonthTitleFormatter(getResources().getString(R.string.hui_calendar_month_title));
        readAttributes(attrs);
        setupViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.HuiHorizontalCalendarView);
        firstDayOfWeek = array.getInt(R.styleable.HuiHorizontalCalendarView_hui_calendar_firstweekday, 1);
        pagingEnabled = array.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_paging_enabled, true);
        titleVisible = array.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_title_visible, true);
        afterTodayEnabled = array.getBoolean(R.styleable.HuiHorizontalCalendarView_hui_calendar_aftertoday_enable, true);
        array.recycle();
    }

    private void setupViews() {
        setBackgroundColor(CalendarColors.getBackgroundColor(getContext()));
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.hui_calendar_viewpager_layout, this, true);
        forwardButton = findViewById(R.id.hui_calendar_go_forward);
        // The arrows and the title are shown or hidden together by the single titleVisible
        // attribute.
        forwardButton.setVisibility(titleVisible ? VISIBLE : GONE);
        backButton = findViewById(R.id.hui_calendar_go_back);
        backButton.setVisibility(titleVisible ? VISIBLE : GONE);
        titleView = findViewById(R.id.hui_calendar_date_textview);
        titleView.setVisibility(!titleVisible ? GONE : VISIBLE);
        titleView.setTextColor(CalendarColors.getTextColor(getContext()));
        findViewById(R.id.hui_calendar_viewpager_divide_line).setBackgroundColor(CalendarColors.getDividerColor(getContext()));
        viewPager = findViewById(R.id.hui_calendar_viewpager);
        viewPager.setPagingEnabled(pagingEnabled);
        calendarAdapter = new CalendarPagerAdapter(getContext(), firstDayOfWeek, afterTodayEnabled);
        calendarAdapter.setDateRange(null, null);
        viewPager.setAdapter(calendarAdapter);
        // Today is shown and selected before bindListeners attaches the page listener, so no
        // month-changed callback fires for this initial page.
        displayedDate = CalendarDay.today();
        setCurrentDate(displayedDate);
        selectDate(displayedDate, true);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows step one page. updateTitle disables them at the first and last pages,
                // and ViewPager itself clamps out-of-range indices.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });
        calendarAdapter.setOnDateClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setDatesEnabled(@NonNull List<CalendarDay> dates) {
        calendarAdapter.setEnabledDates(dates);
    }

    /**
     * 设置有效日期区间
     * @param minimumDate 最小有效日期
     * @param maximumDate 最大有效日期
     */
    public void setDateRange(CalendarDay minimumDate, CalendarDay maximumDate) {
        // The bounds are kept here for the getters and for onSaveInstanceState, as well as passed
        // to the adapter.
        this.minimumDate = minimumDate;
        this.maximumDate = maximumDate;
        calendarAdapter.setDateRange(minimumDate, maximumDate);
    }

    /**
     * Switching to RANGE always clears the selection. A value other than the three modes is stored
     * as NONE, and the selection is cleared only if the previous mode was not NONE. Leaving RANGE
     * for SINGLE re-selects the date returned by getSelectedDate.
     */
    private void setSelectionMode(int mode) {
        int oldMode = this.selectionMode;
        this.selectionMode = mode;
        switch (mode) {
            case SELECTION_MODE_SINGLE: {
                if (oldMode == SELECTION_MODE_RANGE) {
                    if (!getSelectedDates().isEmpty()) {
                        setSelectedDate(getSelectedDate());
                    }
                }
                break;
            }
            case SELECTION_MODE_RANGE: {
                clearSelection();
                break;
            }
            default: {
                selectionMode = SELECTION_MODE_NONE;
                if (oldMode != SELECTION_MODE_NONE) {
                    clearSelection();
                }
            }
        }
        calendarAdapter.setSelectionEnabled(mode != SELECTION_MODE_NONE);
    }

    /**
     * 设置月份标题的格式
     */
    public void setDateFormatYMFormatter(MonthTitleFormatter formatter) {
        if (formatter != null) {
            this.monthTitleFormatter = formatter;
            updateTitle();
        }
    }

    /**
     * @return 当前选择的日期
     */
    public CalendarDay getSelectedDate() {
        // Returns the last entry of the adapter's selected list, or null when nothing is selected.
        List<CalendarDay> selectedDates = calendarAdapter.getSelectedDates();
        if (selectedDates.isEmpty()) {
            return null;
        }
        return selectedDates.get(selectedDates.size()-1);
    }

    public void clearSelection() {
        // The dates are read before clearSelections so that each one can be reported to the
        // listener as deselected.
        List<CalendarDay> dates = getSelectedDates();
        calendarAdapter.clearSelections();
        for (CalendarDay date : dates) {
            notifyDateSelected(date, false);
        }
    }

    /**
     * A non-null day is added through selectDate without clearing other selections and without
     * notifying the listener. Null clears everything and notifies the listener for each removed
     * date.
     */
    public void setSelectedDate(@Nullable CalendarDay day) {
        if (day != null) {
            selectDate(day, true);
        } else {
            clearSelection();
        }
    }

    public void setSelectedDate(@Nullable Calendar day) {
        setSelectedDate(CalendarDay.from(day));
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public CalendarDay getMinimumDate() {
        return minimumDate;
    }

    public CalendarDay getMaximumDate() {
        return maximumDate;
    }

    /**
     * Null is ignored. The adapter's selection changes but no listener is notified.
     */
    public void selectDate(@Nullable CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        calendarAdapter.setDateSelected(day, selected);
    }

    @NonNull
    public List<CalendarDay> getSelectedDates() {
        return calendarAdapter.getSelectedDates();
    }

    public void setCurrentDate(@Nullable Calendar day) {
        setCurrentDate(CalendarDay.from(day));
    }

    public void setCurrentDate(@Nullable CalendarDay day) {
        showDate(day, true);
    }

    public CalendarDay getCurrentDate() {
        // The current month is looked up from the pager's page index, not taken from
        // displayedDate.
        return calendarAdapter.getDateAt(viewPager.getCurrentItem());
    }

    /**
     * A null date is ignored. Otherwise the pager jumps to the adapter's index for the date and
     * the title and arrows are refreshed.
     */
    public void showDate(@Nullable CalendarDay date, boolean useSmoothScroll) {
        if (date == null) {
            return;
        }
        int currentIndex = calendarAdapter.getIndexOfDate(date);
        viewPager.setCurrentItem(currentIndex, useSmoothScroll);
        updateTitle();
    }

    protected void notifyDateSelected(CalendarDay date, boolean nowSelected) {
        // The listener is copied to a local variable before the null check and the call.
        OnDateSelectedListener listener = this.dateSelectedListener;
        if (listener != null) {
            listener.onDateSelected(date, nowSelected);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    protected void notifyMonthChanged(CalendarDay currentMonth) {
        OnMonthChangedListener listener = this.monthChangedListener;
        if (listener != null) {
            listener.onMonthChanged(currentMonth);
        }
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    private void updateTitle() {
        titleView.setText(monthTitleFormatter.format(displayedDate));
        // The arrows are enabled only when a neighbouring page exists. For example, with 12 pages,
        // index 0 disables back and index 11 disables forward.
        backButton.setEnabled(canGoBack());
        forwardButton.setEnabled(canGoForward());
    }

    private boolean canGoBack() {
        return viewPager.getCurrentItem() > 0;
    }

    private boolean canGoForward() {
        return viewPager.getCurrentItem() < calendarAdapter.getCount()-1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each settled page updates the title month before listeners are told, so a listener
        // reading the title sees the new month.
        displayedDate = calendarAdapter.getDateAt(position);
        updateTitle();
        notifyMonthChanged(displayedDate);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDateClick(View view) {
        // Views other than CalendarDayView are ignored, and future days are ignored when
        // afterTodayEnabled is false. The requested state is the opposite of the view's current
        // selected state, so a click toggles the day.
        if (view instanceof CalendarDayView) {
            CalendarDayView dayView = (CalendarDayView) view;
            CalendarDay date = dayView.getDate();
            if (dayView.isAfterToday() && !afterTodayEnabled) {
                return;
            }
            onDateClicked(date, !view.isSelected());
        }
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        // Saves the page's month, both bounds and the selected dates, each read back through the
        // public getters.
        ss.currentDate = getCurrentDate();
        ss.maxDate = getMaximumDate();
        ss.minDate = getMinimumDate();
        ss.selectedDates = getSelectedDates();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state is a SavedState produced by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The bounds go to the adapter first, then the selections are rebuilt, then the page is
        // moved. clearSelection notifies the listener for each date it removes, but the restored
        // dates are set without notification.
        setDateRange(ss.minDate, ss.maxDate);

        clearSelection();
        for (CalendarDay day : ss.selectedDates) {
            selectDate(day, true);
        }
        setCurrentDate(ss.currentDate);
    }

    private void onDateClicked(CalendarDay date, boolean nowSelected) {
        switch (selectionMode) {
            // In NONE mode any click just clears all selections, with no listener call.
            case SELECTION_MODE_NONE: {
                calendarAdapter.clearSelections();
                break;
            }

            case SELECTION_MODE_SINGLE: {
                // In SINGLE mode only a selecting click acts: it replaces every other selection
                // with this date. Clicking the already-selected day does nothing, so it cannot be
                // deselected here.
                if (nowSelected) {
                    calendarAdapter.clearSelections();
                    calendarAdapter.setDateSelected(date, true);
                    notifyDateSelected(date, true);
                }
                break;
            }

            case SELECTION_MODE_RANGE: {
                calendarAdapter.setDateSelected(date, nowSelected);
                List<CalendarDay> selectList = calendarAdapter.getSelectedDates();
                // After toggling, a list of more than two dates restarts with only the clicked
                // date. Exactly two dates are selected as a range ordered by date; for example,
                // clicking the 10th and then the 3rd gives selectRange(3rd, 10th) with no listener
                // call. Fewer than two dates only refreshes and notifies.
                if (selectList.size() > 2) {
                    calendarAdapter.clearSelections();
                    calendarAdapter.setDateSelected(date, nowSelected);
                    notifyDateSelected(date, nowSelected);
                } else if (selectList.size() == 2) {
                    // 按先后顺序选中区间
                    if (selectList.get(0).isAfter(selectList.get(1))) {
                        calendarAdapter.selectRange(selectList.get(1), selectList.get(0));
                    } else {
                        calendarAdapter.selectRange(selectList.get(0), selectList.get(1));
                    }
                } else {
                    calendarAdapter.refresh();
                    notifyDateSelected(date, nowSelected);
                }
                break;
            }
        }
    }

    static class SavedState extends BaseSavedState {

        CalendarDay minDate = null;
        CalendarDay maxDate = null;
        List<CalendarDay> selectedDates = new ArrayList<>();
        CalendarDay currentDate = null;

        /**
         * Android uses CREATOR to rebuild the state object from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass state is written first, then minDate, maxDate, the selected list and
            // currentDate, with flags 0 for each Parcelable.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(minDate, 0);
            dest.writeParcelable(maxDate, 0);
            dest.writeTypedList(selectedDates);
            dest.writeParcelable(currentDate, 0);
        }
    }
}
