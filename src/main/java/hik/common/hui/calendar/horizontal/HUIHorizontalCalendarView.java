/*
 * A full-size calendar widget that pages through days, weeks, months, seasons or years in a
 * ViewPager. It shows a title row with back and forward arrows, a weekday header and a confirm
 * bar. The base calendar class drives it through two inner delegates: DataOperateImpl sends date,
 * range, selection and marking calls to the current pager adapter, and ViewOperateImpl moves the
 * pager and sets the selected-range text. setMode builds a new pager adapter for the chosen mode
 * and rebinds the listeners, so it can only run once the views are inflated. Page changes come
 * back through onPageSelected, which updates the title, the arrow states and the month and scroll
 * listeners.
 */
package hik.common.hui.calendar.horizontal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import hik.common.hui.button.widget.HUIIconButton;
import hik.common.hui.button.widget.HUIPrimaryButton;
import hik.common.hui.calendar.HUIBaseCalendar;
import hik.common.hui.calendar.R;
import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.data.CalendarMode;
import hik.common.hui.calendar.data.SelectionMode;
import hik.common.hui.calendar.pageview.HUITitleWeekView;

import java.util.List;

/**
 * @desc :
 * 满版的日历
 */
public class HUIHorizontalCalendarView extends HUIBaseCalendar
        implements ViewPager.OnPageChangeListener, HUICalendarViewPager.OnLifeListener {
    private TextView dateTitleView;
    private HUIIconButton goForwardButton;
    private HUIIconButton goBackButton;
    private HUICalendarViewPager viewPager;
    private HUITitleWeekView weekTitleView;
    private TextView selectDateView;
    private HUIPrimaryButton confirmButton;
    private HUIPrimaryButton secondConfirmButton;
    private RelativeLayout confirmLayout;

    /**
     * Replaced by each setMode call with a new adapter for that mode. Every DataOperateImpl call
     * goes to whichever instance is current at that moment.
     */
    private HUICalendarViewPagerAdapter pagerAdapter;

    /**
     * Date of the page on screen, and the date the title text is formatted from. setMode resets it
     * to today, or in mode 3 to the date built from today's month.
     */
    private CalendarDay selectedDay;
    private OnMonthChangedListener monthChangedListener;

    /**
     * Flags read from XML: whether swiping between pages is allowed and whether the title row with
     * its arrows is shown.
     */
    class Settings {
        public boolean pagingEnabled;
        public boolean titleVisible;

        private Settings() {
        }

    }

    /**
     * settings holds the values from this view's own XML attributes; defaultSettings holds the
     * style defaults that those values fall back to.
     */
    private Settings settings;
    private Settings defaultSettings;

    public HUIHorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HUIHorizontalCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HUIHorizontalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegates are installed before initialize, so the base class already has them when
        // initialize ends in setMode and setSelectionMode.
        super.setIDataOperate(new DataOperateImpl());
        super.setIViewOperate(new ViewOperateImpl());

        initialize(attrs);
    }

    /**
     * Sends the base class's data requests to the pager adapter that the current mode created.
     */
    class DataOperateImpl implements IDataOperate {

        private DataOperateImpl() {
        }

        @Override
        public void setDatesEnabled(List<CalendarDay> dates) {
            pagerAdapter.setEnabledDates(dates);
        }

        @Override
        public void setCalendarRangeDates(CalendarDay start, CalendarDay end) {
            pagerAdapter.setRangeDates(start, end);
        }

        @Override
        public void setSelectedRangeDate(CalendarDay selectedStart, CalendarDay selectedEnd) {
            pagerAdapter.setSelectedRange(selectedStart, selectedEnd);
        }

        @Override
        public void clearSelectRangeDate() {
            pagerAdapter.clearSelectedRange();
        }

        @Override
        public void setSelectionMode(@SelectionMode int selectionMode) {
            // Any non-zero selection mode enables selection on the adapter; only 0 disables it.
            pagerAdapter.setSelectionEnabled(selectionMode != 0);
        }

        @Override
        public List<CalendarDay> getSelectedDates() {
            return pagerAdapter.getSelectedDays();
        }

        @Override
        public void setMarkDays(List<CalendarDay> dateSets) {
            pagerAdapter.setMarkedDays(dateSets);
        }

        @Override
        public List<CalendarDay> getSelectedDatesVerify() {
            return pagerAdapter.getVerifiedSelectedDays();
        }

        @Override
        public void clearSelections() {
            pagerAdapter.clearSelectedDays();
        }

        @Override
        public CalendarDay getCurrentDate() {
            // Gives the date of the page shown in the pager, not a day the user tapped.
            return pagerAdapter.getDateAt(viewPager.getCurrentItem());
        }

        @Override
        public void setDateSelected(CalendarDay date, boolean selected) {
            pagerAdapter.setDaySelected(date, selected);
        }

        @Override
        public void setDateSelected(CalendarDay[] date, boolean selected) {
            pagerAdapter.setDaySelected(date, selected);
        }

        @Override
        public String format(CalendarDay date) {
            return confirmFormatter.format(date);
        }

        @Override
        public int getIndexForDay(CalendarDay day) {
            return pagerAdapter.getPositionForDay(day);
        }

        @Override
        public void notifyConfigChange() {
            pagerAdapter.notifyConfigChanged();
        }
    }

    /**
     * Lets the base class move the pager and set the selected-range text without reaching the
     * views itself.
     */
    class ViewOperateImpl implements IViewOperate {
        private ViewOperateImpl() {
        }

        @Override
        public void selectRangeDateTextView(String text) {
            selectDateView.setText(text);
        }

        @Override
        public void setCurrentDate(int position, boolean smooth) {
            viewPager.setCurrentItem(position, smooth);
            // The title and arrows are refreshed directly here, which also covers a call that
            // leaves the pager on the same position.
            updateTitle();
        }
    }

    /**
     * Builds a new adapter for the mode: 0 day, 1 week, 2 month, 3 season, 4 year. The weekday
     * header is shown only for day and week. The new adapter's range is set to null bounds, then
     * the formats and listeners are reset and the pager jumps to the start date.
     */
    @Override
    public void setMode(@CalendarMode int mode) {
        config.mode = mode;

        CalendarDay next = CalendarDay.today();
        switch (mode) {
            case 0:
            case 1:
                weekTitleView.setVisibility(VISIBLE);

                if (mode == 0) {
                    pagerAdapter = new HUIDayViewPagerAdapter(getContext(), config);
                } else if (config.mode == 1) {
                    pagerAdapter = new HUIWeekViewPagerAdapter(getContext(), config);
                }
                pagerAdapter.setRangeDates((CalendarDay) null, (CalendarDay) null);
                break;
            case 2:
            case 3:
                weekTitleView.setVisibility(GONE);

                if (mode == 2) {
                    pagerAdapter = new HUIMonthViewPagerAdapter(getContext(), config);
                } else if (mode == 3) {
                    pagerAdapter = new HUISeasonViewPagerAdapter(getContext(), config);

                    // Season pages start from a date built from month()/3. For example, if month()
                    // returns 7, season is 2 and next becomes CalendarDay.of(year, 2, 1).
                    int season = next.month() / 3;
                    next = CalendarDay.of(next.year(), season, 1);
                }
                pagerAdapter.setRangeDates((CalendarDay) null, (CalendarDay) null);
                break;
            case 4:
                weekTitleView.setVisibility(GONE);

                pagerAdapter = new HUIYearViewPagerAdapter(getContext(), config);
                pagerAdapter.setRangeDates((CalendarDay) null, (CalendarDay) null);
                break;
            // An unknown mode keeps the existing adapter, which is attached again below.
            default:
                break;
        }
        viewPager.setAdapter(pagerAdapter);
        setTitleFormat(mode);
        setConfirmFormat(mode);

        // Listeners are bound only after the new adapter exists, because the date-click listener
        // is set on the adapter itself.
        bindListeners();
        selectedDay = next;

        setCurrentDate(selectedDay);
    }

    @Override
    public void setSelectionMode(@SelectionMode int selectionMode) {
        super.setSelectionMode(selectionMode);

        // Mode 2 shows the bar with the selected-range text and the primary confirm button. Mode 1
        // shows only the second button. Any other value leaves the buttons as they were.
        if (selectionMode == 2) {
            confirmButton.setVisibility(VISIBLE);
            selectDateView.setVisibility(VISIBLE);
            secondConfirmButton.setVisibility(GONE);

        } else if (selectionMode == 1) {
            confirmButton.setVisibility(GONE);
            selectDateView.setVisibility(GONE);

            secondConfirmButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setOnPagerChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    /**
     * 设置TitleView的OnClick监听
     *
     * @param listener 监听
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        dateTitleView.setOnClickListener(listener);
    }

    /**
     * 设置是否允许分页
     *
     * @param enabled 是否允许分页
     */
    public void setPagingEnable(boolean enabled) {
        // The value is kept in settings and also applied to the pager.
        settings.pagingEnabled = enabled;

        viewPager.setPagingEnabled(settings.pagingEnabled);
    }

    public void setTitleVisiable(boolean visiable) {
        // The two arrows and the title text are hidden or shown together.
        settings.titleVisible = visiable;
        goForwardButton.setVisibility(settings.titleVisible ? VISIBLE : GONE);
        goBackButton.setVisibility(settings.titleVisible ? VISIBLE : GONE);
        dateTitleView.setVisibility(settings.titleVisible ? VISIBLE : GONE);
    }

    @Override
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        super.setFirstDayOfWeek(firstDayOfWeek);
        weekTitleView.setFirstDayOfWeek(firstDayOfWeek);
    }

    @Override
    public void setConfirmVisiable(int visibility) {
        // The value is stored in config as well as applied, so config matches what is on screen.
        config.confirmVisibility = visibility;
        confirmLayout.setVisibility(visibility);
    }

    @Override
    public void onViewPagerAttachedToWindow() {
        // When the pager attaches, the current page and an idle scroll state are replayed. This
        // brings the title, the arrows and the listeners in line with the page the pager holds.
        onPageSelected(viewPager.getCurrentItem());
        onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes, arrow taps and setCurrentItem page changes all end up here, which keeps
        // selectedDay on the visible page.
        selectedDay = pagerAdapter.getDateAt(position);
        updateTitle();

        notifyMonthChanged(selectedDay);
        if (scrollListener != null) {
            CalendarDay item = pagerAdapter.getDateAt(position);
            // The single page date is passed as both ends of the scrolled range.
            scrollListener.onScrolled(this, item, item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (scrollListener == null) {
            return;
        }
        // ViewPager states map to 0 idle, 1 dragging and 2 settling. Any other state returns
        // without notifying the listener.
        int selectedState = -1;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            selectedState = 0;
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            selectedState = 1;
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            selectedState = 2;
        } else {
            return;
        }

        scrollListener.onScrollStateChanged(this, selectedState);
    }

    /**
     * 月份改变监听回调
     *
     * @param date 月份
     */
    protected void notifyMonthChanged(CalendarDay date) {
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(date);
        }
    }

    private void initialize(AttributeSet attrs) {
        // The order matters: base config first, then the default settings from the style, then the
        // XML overrides with those defaults as fallback. The views come last, because they read
        // both config and settings.
        readBaseAttributes(attrs);

        initDefaultConfig();
        readCustomAttributes(attrs);

        initViews();
    }

    private void readBaseAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(R.style.HUIHorizontalCalendarDefaultStyle
                , R.styleable.HUIBaseCalendar);
        // defaultConfig is passed as both target and fallback, so the style's values fill it
        // before initConfig applies the XML attributes.
        super.readAttributes(typedArray, defaultConfig, defaultConfig);
        typedArray.recycle();

        super.initConfig(attrs);
    }

    private void initDefaultConfig() {
        defaultSettings = new Settings();

        TypedArray typedArray = context.obtainStyledAttributes(R.style.HUIHorizontalCalendarDefaultStyle
                , R.styleable.HUIHorizontalCalendarView);
        // Target and fallback are the same new object, so an attribute missing from the style
        // falls back to false.
        readSettings(typedArray, defaultSettings, defaultSettings);

        typedArray.recycle();
    }

    private void readCustomAttributes(AttributeSet attrs) {
        settings = new Settings();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.HUIHorizontalCalendarView);
        // Values from the XML attributes win; missing ones fall back to the style defaults read
        // above.
        readSettings(typedArray, settings, defaultSettings);

        typedArray.recycle();
    }

    private void readSettings(TypedArray typedArray, Settings settings, Settings defaultSettings) {
        settings.pagingEnabled = typedArray.getBoolean(R.styleable
                        .HUIHorizontalCalendarView_hui_calendar_paging_enabled, defaultSettings.pagingEnabled);

        settings.titleVisible = typedArray.getBoolean(R.styleable
                        .HUIHorizontalCalendarView_hui_calendar_title_visible, defaultSettings.titleVisible);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_background));
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The layout is inflated with attachToRoot set to true, so its views become children of
        // this view and findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.hui_calendar_viewpager_layout, this, true);

        goForwardButton = findViewById(R.id.hui_calendar_go_forward);
        goForwardButton.setVisibility(settings.titleVisible ? VISIBLE : GONE);
        goBackButton = findViewById(R.id.hui_calendar_go_back);
        goBackButton.setVisibility(settings.titleVisible ? VISIBLE : GONE);
        dateTitleView = findViewById(R.id.hui_calendar_date_textview);
        dateTitleView.setVisibility(settings.titleVisible ? VISIBLE : GONE);
        dateTitleView.setTextColor(config.titleTextColor);
        dateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleTextSize);

        weekTitleView = findViewById(R.id.hui_calendar_week_title);
        weekTitleView.setAttr(config);

        findViewById(R.id.hui_calendar_viewpager_divide_line)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.hui_calendar_divide_line));
        viewPager = findViewById(R.id.hui_calendar_viewpager);
        viewPager.setPagingEnabled(settings.pagingEnabled);

        confirmLayout = findViewById(R.id.hui_calendar_selected_confirm_layout);
        confirmLayout.setVisibility(config.confirmVisibility);
        selectDateView = findViewById(R.id.hui_calendar_select_date_show_view);
        selectDateView.setPadding(getCommonPadding(), selectDateView.getPaddingTop(),
                selectDateView.getPaddingRight(), selectDateView.getPaddingBottom());
        confirmButton = findViewById(R.id.hui_calendar_confirm_btn);
        confirmButton.setBackgroundColorWithState(config.confirmBackgroundColor);
        confirmButton.setTextColorWithState(config.confirmTextColor);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.confirmTextSize);
        confirmButton.setCornerRadius(0);
        secondConfirmButton = findViewById(R.id.hui_calendar_confirm_btn2);
        secondConfirmButton.setBackgroundColorWithState(getResources().getColor(R.color.hui_white));
        secondConfirmButton.setTextColorWithState(getResources().getColor(R.color.hui_brand));
        secondConfirmButton.setCornerRadius(0);

        // setMode and setSelectionMode use every view found above, so they run last.
        setMode(config.mode);
        setSelectionMode(config.selectionMode);
    }

    private void bindListeners() {
        goBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow moves the pager one page with smooth scrolling. ViewPager clamps an
                // index outside 0..count-1 to the nearest end.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        goForwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        });

        pagerAdapter.setOnDateClickListener(this);
        viewPager.setOnLifeListener(this);

        // Clearing first keeps this view registered only once, since bindListeners runs on every
        // setMode call.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDateSelectedConfirm();
            }
        });
        secondConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDateSelectedConfirm();
            }
        });
    }

    /**
     * Example: with 12 pages and the pager on item 11, back stays enabled and forward is disabled.
     */
    private void updateTitle() {
        dateTitleView.setText(titleFormatter.format(selectedDay));

        goBackButton.setEnabled(canGoBack());
        goForwardButton.setEnabled(canGoForward());
    }

    private boolean canGoBack() {
        return viewPager.getCurrentItem() > 0;
    }

    private boolean canGoForward() {
        return viewPager.getCurrentItem() < pagerAdapter.getCount() - 1;
    }

}
