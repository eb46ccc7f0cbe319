/*
 * Hosts a title bar and a row of wheel pickers for choosing a day, week, month, quarter, year,
 * time-of-day range, custom date range or promotion, building one BasePicker subclass per
 * PeriodType inside the wheel container. The view owns four calendars and hands the same instances
 * to every picker it creates, so a picker's selectedCalendar is the view's nowCalendar and a
 * selection survives switching types; minCalendar sits ten years back, while maxCalendar and
 * limitCalendar hold the construction time. Each picker creates its wheels in initWheels, pushes
 * calendar state onto the wheels in updateWheels, and pulls wheel positions back into the
 * calendars in onStop, where several pickers pull a choice past limitCalendar back to it. step
 * with canStepForward/canStepBackward moves the selection by one period, and
 * getResultText/getDisplayText format it. setMixType must run before the mode-specific setters,
 * which act only when the current picker has the matching type.
 */
package hik.common.bbg.picktime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import hik.common.bbg.picktime.R;
import hik.common.bbg.picktime.model.PeriodType;
import hik.common.bbg.picktime.model.Promotion;
import hik.common.bbg.picktime.wheel.IOSWheelView;
import hik.common.bbg.picktime.wheel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import unnamed.CalendarMonthModel;
import unnamed.DateItem;
import unnamed.DateUtils;
import unnamed.DstRules;
import unnamed.HourMinute;
import unnamed.IntegerWheelAdapter;
import unnamed.ListWheelAdapter;
import unnamed.NumericWheelAdapter;
import unnamed.TimeZoneRules;

/** 包含所有时间类型选择，详见 {@link PeriodType} */
public class MixTypeView extends LinearLayout {

  /**
   * titleView and wheelContainer are looked up once from the inflated layout; picker is replaced
   * on every setMixType and stays null until a type has been applied.
   */
  private DialogTitleView titleView;
  private LinearLayout wheelContainer;
  private BasePicker picker;

  /**
   * Explicit title; while it is null, setMixType shows the title resource of the current
   * PeriodType instead.
   */
  private
  @Nullable
  String dialogTitle;
  /**
   * These flags are kept on the view so they outlive a picker; setMixType re-applies fixedMinute
   * and enableDst to each newly built picker.
   */
  private boolean fixedMinute;
  private boolean enableDst;
  private boolean showWeekOnDayPeriod;

  /**
   * Stays null when the XML type attribute matches no PeriodType.
   */
  private PeriodType mixType;

  /**
   * Passed to every picker as its selectedCalendar, so pickers edit this object in place and the
   * selection carries over when the type changes.
   */
  private final Calendar nowCalendar;
  private final Calendar minCalendar;
  /**
   * Holds the construction time; its year is the upper end of most year wheels.
   */
  private final Calendar maxCalendar;
  /** 禁止选择当前时间之后的日期 */
  private final Calendar limitCalendar;
  /**
   * End of a range for the TIME and CUSTOM pickers; created lazily by initEndCalendar and then
   * shared by both, so an end value set in one mode is still there after switching to the other.
   */
  private Calendar endCalendar;

  public MixTypeView(@NonNull Context context) {
    this(context, null);
  }

  public MixTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Inflation comes first because setDialogTitle writes into titleView. The mtv_type integer is
   * matched against each PeriodType's getType(); when none matches, mixType stays null and
   * setMixType only empties the wheel container. The setEnableDst call here only records the flag,
   * since no picker exists yet.
   */
  public MixTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    setFocusable(true);
    setClickable(true);

    inflate(context, R.layout.bbg_picktime_view_mix_type, this);
    titleView = findViewById(R.id.dialog_title_view);
    wheelContainer = findViewById(R.id.ll_wheel_container);

    int[] r = R.styleable.MixTypeView;
    // Attributes are read with the caller's defStyleAttr; the array is recycled before any of its
    // values are used further.
    TypedArray ta = context.obtainStyledAttributes(attrs, r, defStyleAttr, 0);
    int mixTypeInt = ta.getInt(R.styleable.MixTypeView_mtv_type, -1);
    dialogTitle = ta.getString(R.styleable.MixTypeView_mtv_title);
    enableDst = ta.getBoolean(R.styleable.MixTypeView_mtv_enable_dst, enableDst);
    ta.recycle();
    if (dialogTitle != null) setDialogTitle(dialogTitle);
    setEnableDst(enableDst);

    // The calendars are created after the attributes are read but before setMixType, which hands
    // them to the new picker.
    nowCalendar = Calendar.getInstance();
    minCalendar = Calendar.getInstance();
    // minCalendar keeps today's month, day and time but moves the year back by ten, so a current
    // year of Y gives year wheels that start at Y-10.
    minCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) - 10);
    maxCalendar = Calendar.getInstance();
    limitCalendar = Calendar.getInstance();

    // Linear search over all PeriodType values; the first type whose getType() equals the
    // attribute value wins.
    PeriodType[] periodTypes = PeriodType.values();
    for (PeriodType type : periodTypes) {
      if (type.getType() == mixTypeInt) {
        mixType = type;
        break;
      }
    }
    setMixType(mixType);
  }

  // ==============================================================================================
  // 公共 API
  // ==============================================================================================

  /**
   * <b>设置Dialog的标题</b> - 默认根据{@link PeriodType#getTitleRes()} 显示
   *
   * @param dialogTitle 标题
   */
  public void setDialogTitle(String dialogTitle) {
    this.dialogTitle = dialogTitle;
    this.titleView.setTitle(this.dialogTitle);
  }

  /**
   * <b>设置Dialog默认的时间类型</b>
   *
   * @param mixType 时间类型
   */
  public void setMixType(@NonNull PeriodType mixType) {
    // Old wheels are removed before the null check, so passing null leaves an empty container.
    this.mixType = mixType;
    wheelContainer.removeAllViews();
    if (this.mixType == null) return;
    // A title set through setDialogTitle or the XML attribute takes precedence over the type's
    // default title resource.
    titleView.setTitle(dialogTitle == null ? getTitleText(mixType.getTitleRes()) : dialogTitle);
    // Every picker receives the same four calendar objects; TIME and CUSTOM also need endCalendar,
    // which initEndCalendar must create before the constructor call.
    switch (this.mixType) {
      case DAY:
        picker = new DayPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
      case WEEK:
        picker = new WeekPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
      case MONTH:
        picker = new MonthPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
      case QUARTER:
        picker = new QuarterPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
      case YEAR:
        picker = new YearPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
      case TIME:
        initEndCalendar();
        picker = new TimePicker(
            wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar, endCalendar);
        break;
      case CUSTOM:
        initEndCalendar();
        picker = new CustomPicker(
            wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar, endCalendar);
        break;
      case PROMOTION:
        picker = new PromotionPicker(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
        break;
    }
    // initWheels builds the wheels and syncs them with the shared calendars. The two setters after
    // it push the view's stored flags into the new picker; for a fresh TimePicker, whose own flag
    // starts false, setEnableDst(true) counts as a change and rebuilds the hour lists.
    picker.initWheels(getContext());
    setEnableDst(enableDst);
    setFixedMinute(fixedMinute);
  }

  private void initEndCalendar() {
    // Only the first call copies nowCalendar's time; later calls keep whatever end value a
    // previous TIME or CUSTOM picker left in it.
    if (endCalendar == null) {
      endCalendar = Calendar.getInstance();
      endCalendar.setTime(nowCalendar.getTime());
    }
  }

  /**
   * <b>设置是否开启夏令时，仅在 {@link PeriodType#TIME} 模式下起作用</b> - 默认`false`
   *
   * @param enableDst true - 开启夏令时；false - 不开启夏令时；
   */
  public boolean setEnableDst(boolean enableDst) {
    // Returns true only when the current picker is a TimePicker, the flag really changes, and at
    // least one hour wheel gets a new hour list; otherwise false. The flag is stored either way so
    // the next setMixType can apply it.
    this.enableDst = enableDst;
    if (picker instanceof TimePicker) {
      return ((TimePicker) picker).setEnableDst(this.enableDst);
    }
    return false;
  }

  /**
   * <b>设置时区，仅在 {@link PeriodType#TIME} 模式下起作用</b>
   *
   * @param timeZone 已定义的时区
   */
  public void setTimeZone(@Nullable TimeZone timeZone) {
    // A null zone falls back to the device default. With any picker other than TimePicker the zone
    // is dropped and is not remembered for a TimePicker built later.
    if (timeZone == null) timeZone = TimeZone.getDefault();
    if (picker instanceof TimePicker) {
      ((TimePicker) picker).applyTimeZone(timeZone);
    }
  }

  /**
   * <b>设置是否展示了星期，仅在 {@link PeriodType#DAY} 模式下起作用</b> - 默认 false (不展示)
   *
   * @param showWeekOnDayPeriod true - 展示；false - 不展示;
   */
  public void setShowWeekOnDayPeriod(boolean showWeekOnDayPeriod) {
    // Stored on the view, but only pushed into a DayPicker that already exists; it is not
    // re-applied after setMixType.
    this.showWeekOnDayPeriod = showWeekOnDayPeriod;
    if (picker instanceof DayPicker) {
      ((DayPicker) picker).setShowWeek(this.showWeekOnDayPeriod);
    }
  }

  /**
   * <b>设置分钟是否固定为0，仅在 {@link PeriodType#TIME} 模式下起作用</b> - 默认 false
   *
   * @param fixedMinute true - 分钟固定为0；false - 正常的分钟选择;
   */
  public void setFixedMinute(boolean fixedMinute) {
    // Stored and forwarded; setMixType re-applies it after every rebuild, so it can be set before
    // or after choosing the type.
    this.fixedMinute = fixedMinute;
    if (picker instanceof TimePicker) {
      ((TimePicker) picker).setFixedMinute(this.fixedMinute);
    }
  }

  /**
   * <b>设置时间类型为 {@link PeriodType#TIME} 时，预设的开始和结束时间 </b> - 默认 08:00--18:00
   *
   * @param startHour 默认开始的时
   * @param startMinute 默认开始的分
   * @param endHour 默认结束的时
   * @param endMinute 默认结束的分
   */
  public void setDefaultHourMinute(int startHour, int startMinute, int endHour, int endMinute) {
    // Ignored unless the TIME picker is active. The order check runs on the raw arguments, and
    // only then is each field clamped into 0..23 or 0..59, e.g. (-1, 75, 25, 30) passes the check
    // and becomes 00:59 to 23:30.
    if (!(picker instanceof TimePicker)) return;
    if (DateUtils.isGreater(new int[] { startHour, startMinute }, new int[] { endHour, endMinute })) {
      throw new IllegalArgumentException("start time can not be bigger than end time");
    }
    startHour = startHour < 0 ? 0 : startHour > 23 ? 23 : startHour;
    startMinute = startMinute < 0 ? 0 : startMinute > 59 ? 59 : startMinute;
    endHour = endHour < 0 ? 0 : endHour > 23 ? 23 : endHour;
    endMinute = endMinute < 0 ? 0 : endMinute > 59 ? 59 : endMinute;
    ((TimePicker) picker).setTimes(startHour, startMinute, endHour, endMinute);
  }

  /**
   * <b>设置时间类型为 {@link PeriodType#TIME} 时，开始和结束时间所在的日期 </b>
   *
   * @param year 年
   * @param month 月
   * @param day 日
   */
  public boolean setDate(int year, @IntRange(from = 1, to = 12) int month,
      @IntRange(from = 1, to = 31) int day) {
    // Returns whether the TIME picker's hour lists changed for the new date; any other picker type
    // returns false without effect.
    if (picker instanceof TimePicker) {
      return ((TimePicker) picker).setDate(year, month, day);
    }
    return false;
  }

  public DialogTitleView getDialogTitleView() {
    return titleView;
  }

  /**
   * Gives access to the active picker, which is null if no type has been applied.
   */
  public BasePicker getBaseType() {
    return picker;
  }

  /**
   * Resolves a string resource through the view's context.
   */
  private String getTitleText(@StringRes int titleRes) {
    return getContext().getString(titleRes);
  }

  // 获取连个时间的相差的天数
  public interface OnDaySpanChangedListener {

    /**
     * Receives the whole-day difference between the end and start dates of CustomPicker, reported
     * after each wheel stop.
     */
    void onDaySpanChanged(int daySpan);
  }

  // ==============================================================================================
  // 年选择 Wheel 适配器
  // ==============================================================================================

  public static class YearPicker extends BasePicker {

    /**
     * Single wheel whose item index i stands for year minYear + i.
     */
    private IOSWheelView yearWheel;

    private NumericWheelAdapter yearAdapter;

    public YearPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
    }

    @Override
    public void initWheels(Context context) {
      yearWheel = createWheel();
      yearWheel.setOnWheelChangedListener(this);
      // Year range runs from minCalendar's year to maxCalendar's year inclusive, with a four-digit
      // label suffix.
      yearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
      yearWheel.setAdapter(yearAdapter);
      // Calling setSelectedTime with the calendar's own millis just pushes the current value onto
      // the wheel.
      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    @Override
    public boolean step(boolean forward) {
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      // Only the year changes; Calendar.add keeps month and day and adjusts the day if it does not
      // exist in the new year.
      selectedCalendar.add(Calendar.YEAR, forward ? 1 : -1);
      updateWheels();
      return true;
    }

    @Override
    public boolean canStepForward() {
      // A forward step is allowed while the limit year is still after the selected year, so the
      // limit year itself is the last reachable one.
      return limitCalendar.get(Calendar.YEAR) > selectedCalendar.get(Calendar.YEAR);
    }

    @Override
    public boolean canStepBackward() {
      return selectedCalendar.get(Calendar.YEAR) > minCalendar.get(Calendar.YEAR);
    }

    @Override
    protected void updateWheels() {
      int year = selectedCalendar.get(Calendar.YEAR);
      // Item index is the offset from the adapter's first year, e.g. first year Y-10 and selected
      // year Y give item 10.
      yearWheel.setCurrentItem(year - yearAdapter.getMinValue());
    }

    @Override
    public void onStop(View view) {
      if (view == yearWheel) {
        // Converts the item back to a year with the same offset and writes only the year field.
        int year = yearWheel.getCurrentItem() + yearAdapter.getMinValue();
        selectedCalendar.set(Calendar.YEAR, year);
      }
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // Start and end of the result are the same year string.
      String yearPeriodToText = String.valueOf(selectedCalendar.get(Calendar.YEAR));
      return new String[] { yearPeriodToText, yearPeriodToText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      return String.valueOf(selectedCalendar.get(Calendar.YEAR));
    }
  }

  // ==============================================================================================
  // 基础 Wheel 适配器
  // ==============================================================================================

  public abstract static class BasePicker implements OnWheelChangedListener {

    /**
     * parent is the container every wheel is added to; the calendars are the objects owned by
     * MixTypeView, not copies, so a subclass changing selectedCalendar changes the view's
     * nowCalendar.
     */
    final LinearLayout parent;
    final Context context;
    final LayoutInflater inflater;

    final Calendar selectedCalendar;
    final Calendar minCalendar;
    final Calendar maxCalendar;
    final Calendar limitCalendar;

    public BasePicker(LinearLayout parent, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      this.parent = parent;
      this.context = parent.getContext();
      this.inflater = LayoutInflater.from(context);
      this.selectedCalendar = nowCalendar;
      this.minCalendar = minCalendar;
      this.maxCalendar = maxCalendar;
      this.limitCalendar = limitCalendar;
    }

    public void setSelectedTime(long millis) {
      // Zero or negative millis are ignored, leaving calendar and wheels untouched; otherwise the
      // wheels follow the new time through the subclass's updateWheels.
      if (millis > 0) {
        selectedCalendar.setTimeInMillis(millis);
        updateWheels();
      }
    }

    @NonNull
    public Calendar getSelectedCalendar() {
      return selectedCalendar;
    }

    int getMaxDay() {
      // Length of the selected month; Calendar.MONTH is zero-based, so 1 is added before calling
      // DateUtils.
      return DateUtils.getDaysInMonth(selectedCalendar.get(Calendar.YEAR),
          selectedCalendar.get(Calendar.MONTH) + 1);
    }

    @NonNull
    String getTwoDigitText(@StringRes int suffixRes) {
      // Builds a two-digit label pattern with the given suffix resource, used for month, day, hour
      // and minute wheels.
      return DisplayFormat.get2DFormat(context, suffixRes);
    }

    @NonNull
    String getFourDigitText(@StringRes int suffixRes) {
      return DisplayFormat.get4DFormat(context, suffixRes);
    }

    IOSWheelView createWheel() {
      // Each wheel gets width 0 and weight 1, so all wheels split the container's width equally;
      // the order of createWheel calls sets their left-to-right order.
      IOSWheelView wheelView = (IOSWheelView) inflater.inflate(R.layout.bbg_picktime_iwv, null, false);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
      lp.weight = 1;
      lp.gravity = Gravity.CENTER_VERTICAL;
      parent.addView(wheelView, lp);
      return wheelView;
    }

    /**
     * Must create and attach the wheels before any updateWheels call, since updateWheels
     * dereferences them.
     */
    abstract void initWheels(Context context);

    public abstract boolean step(boolean forward);

    @Nullable
    public String getErrorMessage() {
      return null;
    }

    @NonNull
    public abstract String[] getResultText();

    @NonNull
    public abstract String getDisplayText();

    public abstract boolean canStepForward();

    public abstract boolean canStepBackward();

    /**
     * Moves the wheels to match the calendars; onStop does the opposite direction.
     */
    abstract void updateWheels();

    /**
     * Left empty: the pickers react only when a wheel stops, through onStop.
     */
    @Override
    public void onChanged(View wheel, int oldValue, int newValue) {

    }
  }

  // ==============================================================================================
  // 日选择 Wheel 适配器
  // ==============================================================================================

  public static class DayPicker extends BasePicker {

    /**
     * Three wheels for year, month and day; the day adapter is resized per month.
     */
    private IOSWheelView yearWheel;
    private IOSWheelView monthWheel;
    private IOSWheelView dayWheel;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    private boolean showWeek;
    /**
     * Limit day formatted once at construction; getDisplayText compares formatted strings against
     * it to tag the selected day as today.
     */
    private final String endDayForDisplay;

    public DayPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
      this.endDayForDisplay = DisplayFormat.FORMAT_DAY.format(limitCalendar.getTime());
    }

    @Override
    public void initWheels(Context context) {
      yearWheel = createWheel();
      monthWheel = createWheel();
      dayWheel = createWheel();

      yearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
      monthAdapter = new NumericWheelAdapter(context, 1, 12, getTwoDigitText(R.string.picktime_wf_month));
      // The day adapter starts with the length of the selected month; updateDayAdapter resizes it
      // when year or month changes.
      dayAdapter = new NumericWheelAdapter(context, 1, getMaxDay(), getTwoDigitText(R.string.picktime_wf_day));
      yearWheel.setOnWheelChangedListener(this);
      monthWheel.setOnWheelChangedListener(this);
      dayWheel.setOnWheelChangedListener(this);
      yearWheel.setAdapter(yearAdapter);
      monthWheel.setAdapter(monthAdapter);
      dayWheel.setAdapter(dayAdapter);
      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    public void setShowWeek(boolean showWeek) {
      this.showWeek = showWeek;
    }

    @NonNull
    @Override
    public String[] getResultText() {
      String dayPeriodToText = DisplayFormat.FORMAT_DAY.format(selectedCalendar.getTime());
      return new String[] { dayPeriodToText, dayPeriodToText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      // With showWeek the text reads date, a space, the weekday name, plus " (today)" on the limit
      // day; without it the limit day reads date plus a space and the today word, other days just
      // the date.
      String[] texts = getResultText();
      boolean isToday = TextUtils.equals(endDayForDisplay, texts[0]);
      String today = parent.getContext().getString(R.string.picktime_today);
      if (showWeek) {
        String weekText = DateUtils.getWeekdayName(selectedCalendar, parent.getContext());
        String text = String.format(Locale.getDefault(), "%s %s", texts[0], weekText);
        if (isToday) text += " (" + today + ")";
        return text;
      } else {
        return isToday ? texts[0] + " " + today : texts[0];
      }
    }

    @Override
    public boolean step(boolean forward) {
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      // Adding to DAY_OF_MONTH rolls month and year as needed, so the last day of a month plus one
      // becomes the first of the next.
      selectedCalendar.add(Calendar.DAY_OF_MONTH, forward ? 1 : -1);
      updateWheels();
      return true;
    }

    @Override
    protected void updateWheels() {
      // The day adapter is resized before the day wheel is positioned, so that item 28 for the
      // 29th exists when February has 29 days.
      int minYear = minCalendar.get(Calendar.YEAR);
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
      yearWheel.setCurrentItem(year - minYear);
      monthWheel.setCurrentItem(month - 1);
      updateDayAdapter(year, month);
      dayWheel.setCurrentItem(day - 1);
    }

    @Override
    public boolean canStepForward() {
      // True while the limit date is later than the selected date, compared as year, month, day
      // arrays, so the time of day plays no part.
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
      int limitYear = limitCalendar.get(Calendar.YEAR);
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      int limitDay = limitCalendar.get(Calendar.DAY_OF_MONTH);
      int[] limitDate = new int[] { limitYear, limitMonth, limitDay };
      int[] nowDate = new int[] { year, month, day };
      return DateUtils.isGreater(limitDate, nowDate);
    }

    @Override
    public boolean canStepBackward() {
      // Mirror of canStepForward against minCalendar's date.
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
      int minYear = minCalendar.get(Calendar.YEAR);
      int minMonth = minCalendar.get(Calendar.MONTH) + 1;
      int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
      int[] nowDate = new int[] { year, month, day };
      int[] minDate = new int[] { minYear, minMonth, minDay };
      return DateUtils.isGreater(nowDate, minDate);
    }

    //==============================================================================================
    // 内部方法
    //==============================================================================================

    // 更新某一个月的日选择适配器
    private void updateDayAdapter(int year, int month) {
      // setMaxValue reports whether the count changed; only then is the adapter re-attached, so
      // moving between two 31-day months leaves the wheel as it is.
      int daysInMonth = DateUtils.getDaysInMonth(year, month);
      boolean changed = dayAdapter.setMaxValue(daysInMonth);
      if (changed) dayWheel.setAdapter(dayAdapter);
    }

    //更新日期
    private void updateDate(int year, int month, int day) {
      // 禁止选择的时间，将所选择的日期重定向到最大可选择的时间
      int limitYear = limitCalendar.get(Calendar.YEAR);
      // A date past the limit day replaces the whole selection, time of day included, with
      // limitCalendar and moves the wheels back; otherwise only the three date fields are written
      // and the wheels already show them.
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      int limitDay = limitCalendar.get(Calendar.DAY_OF_MONTH);

      int[] limitDate = new int[] { limitYear, limitMonth, limitDay };
      int[] selectedDate = new int[] { year, month, day };

      if (DateUtils.isGreater(selectedDate, limitDate)) {
        selectedCalendar.setTimeInMillis(limitCalendar.getTimeInMillis());
        updateWheels();
      } else {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month - 1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
      }
    }

    // ==============================================================================================
    // Wheel 回调事件
    // ==============================================================================================

    // 执行适配
    @Override
    public void onStop(View wheel) {
      // A year or month stop resizes the day wheel before reading its current item and then
      // commits all three fields; a day stop commits directly. Items are converted with the same
      // offsets updateWheels uses.
      if (wheel == yearWheel || wheel == monthWheel) {
        int year = yearAdapter.getMinValue() + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem() + 1;
        updateDayAdapter(year, month);
        updateDate(year, month, dayWheel.getCurrentItem() + 1);
      } else if (wheel == dayWheel) {
        int year = yearAdapter.getMinValue() + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        updateDate(year, month, day);
      }
    }
  }

  // ==============================================================================================
  // 月选择 Wheel 适配器
  // ==============================================================================================

  public static class MonthPicker extends BasePicker {

    /**
     * Two wheels: year (offset from minCalendar's year) and month (item = month - 1).
     */
    private IOSWheelView yearWheel;
    private IOSWheelView monthWheel;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;

    public MonthPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
    }

    @Override
    public void initWheels(Context context) {
      yearWheel = createWheel();
      monthWheel = createWheel();
      yearWheel.setOnWheelChangedListener(this);
      monthWheel.setOnWheelChangedListener(this);
      yearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
      // Twelve fixed items, month m at item m - 1.
      monthAdapter = new NumericWheelAdapter(context, 1, 12, getTwoDigitText(R.string.picktime_wf_month));
      yearWheel.setAdapter(yearAdapter);
      monthWheel.setAdapter(monthAdapter);
      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    @NonNull
    @Override
    public String[] getResultText() {
      String monthPeriodToText = DisplayFormat.FORMAT_MONTH.format(selectedCalendar.getTime());
      return new String[] { monthPeriodToText, monthPeriodToText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      return DisplayFormat.FORMAT_MONTH.format(selectedCalendar.getTime());
    }

    @Override
    public boolean step(boolean forward) {
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      // Calendar.add clamps the day to the new month, e.g. the 31st plus one month into a 30-day
      // month gives the 30th.
      selectedCalendar.add(Calendar.MONTH, forward ? 1 : -1);
      updateWheels();
      return true;
    }

    @Override
    public boolean canStepForward() {
      // Only (year, month) is compared, so every day in the limit month counts as reachable and
      // stepping stops once that month is shown.
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int limitYear = limitCalendar.get(Calendar.YEAR);
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      return DateUtils.isGreater(new int[] { limitYear, limitMonth }, new int[] { year, month });
    }

    @Override
    public boolean canStepBackward() {
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int minYear = minCalendar.get(Calendar.YEAR);
      int minMonth = minCalendar.get(Calendar.MONTH) + 1;
      return DateUtils.isGreater(new int[] { year, month }, new int[] { minYear, minMonth });
    }

    //==============================================================================================
    // 内部方法
    //==============================================================================================

    @Override
    protected void updateWheels() {
      // Month wheel item is month - 1; there is no day wheel to update here.
      int minYear = minCalendar.get(Calendar.YEAR);

      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      yearWheel.setCurrentItem(year - minYear);
      monthWheel.setCurrentItem(month - 1);
    }

    @Override
    public void onStop(View wheel) {
      int year = yearWheel.getCurrentItem() + yearAdapter.getMinValue();
      int month = monthWheel.getCurrentItem() + 1;
      // 禁止选择的时间，将所选择的日期重定向到最大可选择的时间
      int limitYear = limitCalendar.get(Calendar.YEAR);
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      // Compared as (year, month). A month past the limit is pulled back to the limit's year and
      // month, and the day-of-month is kept, capped to the length of the new month.
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
      // Setting the day to 1 before changing year and month keeps the lenient Calendar from
      // rolling, for instance, day 31 in a 30-day month over into the next month; the last
      // statement then restores min(31, 30) = 30.
      selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
      if (DateUtils.isGreater(new int[] { year, month }, new int[] { limitYear, limitMonth })) {
        selectedCalendar.set(Calendar.YEAR, limitYear);
        selectedCalendar.set(Calendar.MONTH, limitMonth - 1);
        updateWheels();
      } else {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month - 1);
      }
      selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, getMaxDay()));
    }
  }

  // ==============================================================================================
  // 周 Wheel 适配器
  // ==============================================================================================

  public static class WeekPicker extends BasePicker {

    /**
     * Year wheel plus a wheel listing the weeks of one year as DateItem values.
     */
    private IOSWheelView yearWheel;
    private IOSWheelView weekWheel;

    private NumericWheelAdapter yearAdapter;
    private ListWheelAdapter<DateItem> weekAdapter;

    /**
     * weekHelper holds the weeks of one year; currentWeekIndex is the limit day's week index
     * within the limit year, and selectedWeekIndex -1 means no week is selected.
     */
    private CalendarMonthModel weekHelper;
    private int currentWeekIndex;       // 当前周和时间
    private int selectedWeekIndex = -1; // 当前选中的周和时间
    /**
     * Receives the last day of the selected week from updateCalendarsFromWeek; selectedCalendar
     * receives the first.
     */
    private Calendar weekEndCalendar = Calendar.getInstance();

    public WeekPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
    }

    @Override
    public void initWheels(Context context) {
      yearWheel = createWheel();
      weekWheel = createWheel();

      // The week list is first built for the limit year so currentWeekIndex can be found; the year
      // wheel here ends at the limit year rather than at maxCalendar's year.
      int limitYear = limitCalendar.get(Calendar.YEAR);
      weekHelper = new CalendarMonthModel(limitYear);
      weekHelper.buildMonths();
      currentWeekIndex = weekHelper.findWeekIndex(limitCalendar.getTimeInMillis());

      yearWheel.setOnWheelChangedListener(this);
      weekWheel.setOnWheelChangedListener(this);

      yearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          limitYear, getFourDigitText(R.string.picktime_wf_year));
      yearWheel.setAdapter(yearAdapter);

      weekAdapter = new ListWheelAdapter<>(context, weekHelper.getWeeks());
      weekWheel.setAdapter(weekAdapter);
      // Goes through updateWheels, which rebuilds weeks for the selected year and looks up the
      // selected week's index.
      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // Writes the selected week's start into selectedCalendar and its end into weekEndCalendar
      // before formatting, so calling this changes the shared selection.
      updateCalendarsFromWeek();
      String startText = DisplayFormat.FORMAT_DAY.format(selectedCalendar.getTime());
      String endText = DisplayFormat.FORMAT_DAY.format(weekEndCalendar.getTime());
      return new String[] { startText, endText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      String[] texts = getResultText();
      return String.format(Locale.getDefault(), "%s - %s", texts[0], texts[1]);
    }


    //==============================================================================================
    // 内部方法
    //==============================================================================================

    private void updateWeeks(int year) {
      // Rebuilds only when the year differs from the one already built; re-attaching the adapter
      // makes the wheel pick up the new item list.
      if (weekHelper.getYear() != year) {
        weekHelper.setYear(year);
        weekHelper.buildMonths();
        weekAdapter.setItems(weekHelper.getWeeks());
        weekWheel.setAdapter(weekAdapter);
      }
    }

    private void updateCalendarsFromWeek() {
      // DateItem months are 1-based, hence the subtraction; with no week selected both calendars
      // are left unchanged.
      DateItem week = getSelectedWeek();
      if (week != null) {
        selectedCalendar.set(Calendar.YEAR, week.getYear());
        selectedCalendar.set(Calendar.MONTH, week.getMonth() - 1);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, week.getDay());
        weekEndCalendar.set(Calendar.YEAR, week.getEndYear());
        weekEndCalendar.set(Calendar.MONTH, week.getEndMonth() - 1);
        weekEndCalendar.set(Calendar.DAY_OF_MONTH, week.getEndDay());
      }
    }

    // ==============================================================================================
    // Wheel 回调事件
    // ==============================================================================================

    @Override
    public void onStop(View wheel) {
      // A year stop jumps to the first week of that year, or clears the selection if the year has
      // no weeks. A week stop compares (year, index) with (limitYear, currentWeekIndex): a later
      // pair puts the wheel back on the previously selected week, otherwise the new index becomes
      // the selection.
      int year = yearWheel.getCurrentItem() + yearAdapter.getMinValue();
      if (wheel == yearWheel) {
        selectedCalendar.set(Calendar.YEAR, year);
        updateWeeks(year);
        if (weekAdapter.getItemsCount() > 0) {
          selectedWeekIndex = 0;
          weekWheel.setCurrentItem(selectedWeekIndex);
        } else {
          selectedWeekIndex = -1;
        }
      } else if (wheel == weekWheel) {
        int limitYear = limitCalendar.get(Calendar.YEAR);
        int weekIndex = weekWheel.getCurrentItem();
        if (DateUtils.isGreater(new int[] { year, weekIndex }, new int[] { limitYear, currentWeekIndex })) {
          if (weekAdapter.getItemsCount() > 0) {
            weekWheel.setCurrentItem(selectedWeekIndex);
          }
        } else {
          selectedWeekIndex = weekIndex;
        }
      }
    }

    @Override
    public boolean step(boolean forward) {
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      // The selection is first aligned to the chosen week's start and then moved by seven days;
      // updateWheels rebuilds the list if the year changed and looks up the new index with
      // findWeekIndex.
      updateCalendarsFromWeek();
      selectedCalendar.add(Calendar.DAY_OF_MONTH, forward ? 7 : -7);
      updateWheels();
      return true;
    }

    @Override
    protected void updateWheels() {
      int minYear = minCalendar.get(Calendar.YEAR);
      int year = selectedCalendar.get(Calendar.YEAR);
      yearWheel.setCurrentItem(year - minYear);
      updateWeeks(year);
      // An index outside the list leaves the week wheel and selectedWeekIndex unchanged.
      int index = weekHelper.findWeekIndex(selectedCalendar.getTimeInMillis());
      if (index >= 0 && index < weekAdapter.getItemsCount()) {
        weekWheel.setCurrentItem(index);
        selectedWeekIndex = index;
      }
    }

    @Override
    public boolean canStepForward() {
      // True only when the selected week ends strictly before the limit date; no selection means
      // no step.
      DateItem week = getSelectedWeek();
      if (week == null) return false;
      int year = week.getEndYear();
      int month = week.getEndMonth();
      int day = week.getEndDay();
      int limitYear = limitCalendar.get(Calendar.YEAR);
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      int limitDay = limitCalendar.get(Calendar.DAY_OF_MONTH);
      if (DateUtils.isGreater(new int[] { limitYear, limitMonth, limitDay }, new int[] { year, month, day })) {
        return true;
      } else if (year == limitYear && month == limitMonth && day == limitDay) {
        // When the week ends exactly on the limit day, the next week lies wholly after the limit,
        // so stepping forward is refused.
        return false;
      } else {
        return false;
      }
    }

    @Override
    public boolean canStepBackward() {
      // True when the week starts after minCalendar's date; when it starts exactly on that date,
      // only if it is not the first week in the list.
      DateItem week = getSelectedWeek();
      if (week == null) return false;
      int year = week.getYear();
      int month = week.getMonth();
      int day = week.getDay();
      int minYear = minCalendar.get(Calendar.YEAR);
      int minMonth = minCalendar.get(Calendar.MONTH) + 1;
      int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
      if (DateUtils.isGreater(new int[] { year, month, day }, new int[] { minYear, minMonth, minDay })) {
        return true;
      } else if (year == minYear && month == minMonth && day == minDay) {
        return selectedWeekIndex > 0;
      } else {
        return false;
      }
    }

    @Nullable
    private DateItem getSelectedWeek() {
      // -1 and any exception from the adapter both yield null, which the stepping checks treat as
      // no selection.
      if (selectedWeekIndex == -1) return null;
      try {
        return weekAdapter.getItem(selectedWeekIndex);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
  }

  // ==============================================================================================
  // 季度 Wheel 适配器
  // ==============================================================================================

  public static class QuarterPicker extends BasePicker {

    /**
     * Year wheel plus a four-item quarter wheel; the chosen quarter is held in the quarter field,
     * not derived from the calendar's month.
     */
    private IOSWheelView yearWheel;
    private IOSWheelView quarterWheel;

    private NumericWheelAdapter yearAdapter;
    private ListWheelAdapter<String> quarterAdapter;

    private int quarter;
    /**
     * Second calendar kept on the same year as selectedCalendar; it supplies the other end of the
     * quarter in getResultText.
     */
    private Calendar quarterCalendar = Calendar.getInstance();
    /**
     * Quarter of the limit date, computed once at construction.
     */
    private final int endQuarter;

    public QuarterPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
      quarterCalendar.setTimeInMillis(nowCalendar.getTimeInMillis());
      this.endQuarter = DateUtils.getQuarter(limitCalendar);
    }

    @Override
    public void initWheels(Context context) {
      yearWheel = createWheel();
      quarterWheel = createWheel();

      // The first shown quarter is the limit's quarter rather than one taken from the selected
      // time, since updateWheels positions the wheel from this field.
      quarter = endQuarter;
      yearWheel.setOnWheelChangedListener(this);
      quarterWheel.setOnWheelChangedListener(this);

      yearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
      yearWheel.setAdapter(yearAdapter);

      // Quarter q sits at item q - 1.
      final List<String> quarters = Arrays.asList(context.getString(R.string.picktime_wf_quarter_1),
          context.getString(R.string.picktime_wf_quarter_2), context.getString(R.string.picktime_wf_quarter_3),
          context.getString(R.string.picktime_wf_quarter_4));
      quarterAdapter = new ListWheelAdapter<>(context, quarters);
      quarterWheel.setAdapter(quarterAdapter);

      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    @Override
    protected void updateWheels() {
      int year = selectedCalendar.get(Calendar.YEAR);
      yearWheel.setCurrentItem(year - yearAdapter.getMinValue());
      quarterWheel.setCurrentItem(quarter - 1);
    }

    @Override
    public void onStop(View wheel) {
      // A pair (year, quarter) later than (limitYear, endQuarter) sets both calendars' year and
      // the quarter field to the limit and re-positions the wheels; otherwise both calendars take
      // the chosen year and the field takes the chosen quarter. The local variable shadows the
      // field, hence this.quarter.
      int year = yearWheel.getCurrentItem() + yearAdapter.getMinValue();
      int quarter = quarterWheel.getCurrentItem() + 1;
      // 禁止选择的时间，将所选择的日期重定向到最大可选择的时间
      int limitYear = limitCalendar.get(Calendar.YEAR);
      if (DateUtils.isGreater(new int[] { year, quarter }, new int[] { limitYear, endQuarter })) {
        selectedCalendar.set(Calendar.YEAR, limitYear);
        quarterCalendar.set(Calendar.YEAR, limitYear);
        this.quarter = endQuarter;
        updateWheels();
      } else {
        selectedCalendar.set(Calendar.YEAR, year);
        quarterCalendar.set(Calendar.YEAR, year);
        this.quarter = quarter;
      }
    }

    @NonNull
    @Override
    public Calendar getSelectedCalendar() {
      // The shared calendar is adjusted for the current quarter before being returned, so reading
      // it has a side effect on the view's nowCalendar.
      DateUtils.setPeriodRange(selectedCalendar, quarter, true);
      return selectedCalendar;
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // The same quarter is applied with true to selectedCalendar and with false to
      // quarterCalendar, and the two resulting days are formatted as start and end.
      DateUtils.setPeriodRange(selectedCalendar, quarter, true);
      DateUtils.setPeriodRange(quarterCalendar, quarter, false);
      String dayPeriod = DisplayFormat.FORMAT_DAY.format(selectedCalendar.getTime());
      String dayPeriod2 = DisplayFormat.FORMAT_DAY.format(quarterCalendar.getTime());
      return new String[] { dayPeriod, dayPeriod2 };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      int year = selectedCalendar.get(Calendar.YEAR);
      String quarter;
      // Maps the quarter number to a localized word; any value outside 1..4 is shown as the first.
      switch (this.quarter) {
        case 1:
          quarter = context.getString(R.string.picktime_one);
          break;
        case 2:
          quarter = context.getString(R.string.picktime_two);
          break;
        case 3:
          quarter = context.getString(R.string.picktime_three);
          break;
        case 4:
          quarter = context.getString(R.string.picktime_four);
          break;
        default:
          quarter = context.getString(R.string.picktime_one);
          break;
      }
      // The format resource takes the year and the quarter word as its two arguments.
      return context.getString(R.string.picktime_df_quarter, year, quarter);
    }

    @Override
    public boolean step(boolean forward) {
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      // Wraps across years: quarter 4 stepping forward gives 5, which becomes 1 with both
      // calendars one year ahead; quarter 1 stepping back gives 0, which becomes 4 with both a
      // year back.
      quarter = forward ? quarter + 1 : quarter - 1;
      if (quarter == 0) {
        quarter = 4;
        selectedCalendar.add(Calendar.YEAR, -1);
        quarterCalendar.add(Calendar.YEAR, -1);
      } else if (quarter == 5) {
        quarter = 1;
        selectedCalendar.add(Calendar.YEAR, 1);
        quarterCalendar.add(Calendar.YEAR, 1);
      }
      updateWheels();
      return true;
    }

    @Override
    public boolean canStepForward() {
      int year = selectedCalendar.get(Calendar.YEAR);
      int limitYear = limitCalendar.get(Calendar.YEAR);
      // Forward is allowed while (limitYear, endQuarter) is later than (selected year, quarter).
      return DateUtils.isGreater(new int[] { limitYear, endQuarter }, new int[] { year, quarter });
    }

    @Override
    public boolean canStepBackward() {
      int year = selectedCalendar.get(Calendar.YEAR);
      int minYear = minCalendar.get(Calendar.YEAR);
      // Compared against (minYear, 1), so only the first quarter of minYear cannot step back.
      return DateUtils.isGreater(new int[] { year, quarter }, new int[] { minYear, 1 });
    }
  }

  // ==============================================================================================
  // 自定义时间区域 Wheel 适配器
  // ==============================================================================================

  public class CustomPicker extends BasePicker {

    /**
     * Six wheels in two groups: the start date lives in selectedCalendar and the end date in the
     * view's shared endCalendar.
     */
    private IOSWheelView startYearWheel;
    private IOSWheelView startMonthWheel;
    private IOSWheelView startDayWheel;

    private IOSWheelView endYearWheel;
    private IOSWheelView endMonthWheel;
    private IOSWheelView endDayWheel;

    private NumericWheelAdapter startYearAdapter;
    private NumericWheelAdapter startMonthAdapter;
    private NumericWheelAdapter startDayAdapter;

    private NumericWheelAdapter endYearAdapter;
    private NumericWheelAdapter endMonthAdapter;
    private NumericWheelAdapter endDayAdapter;

    private Calendar endCalendar;

    /**
     * Optional listener told the day span after every wheel stop.
     */
    private OnDaySpanChangedListener daySpanListener;

    public CustomPicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar, Calendar endCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
      this.endCalendar = endCalendar;
    }

    @Override
    void initWheels(Context context) {
      startYearWheel = createWheel();
      startMonthWheel = createWheel();
      startDayWheel = createWheel();

      endYearWheel = createWheel();
      endMonthWheel = createWheel();
      endDayWheel = createWheel();

      startYearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));
      endYearAdapter = new NumericWheelAdapter(context, minCalendar.get(Calendar.YEAR),
          maxCalendar.get(Calendar.YEAR), getFourDigitText(R.string.picktime_wf_year));

      startMonthAdapter = new NumericWheelAdapter(context, 1, 12, getTwoDigitText(R.string.picktime_wf_month));
      endMonthAdapter = new NumericWheelAdapter(context, 1, 12, getTwoDigitText(R.string.picktime_wf_month));

      // Both day adapters start with the selected month's length; setSelectedTime right after
      // makes both dates equal, so this length fits both.
      int daysInMonth = getMaxDay();
      startDayAdapter = new NumericWheelAdapter(context, 1, daysInMonth, getTwoDigitText(R.string.picktime_wf_day));
      endDayAdapter = new NumericWheelAdapter(context, 1, daysInMonth, getTwoDigitText(R.string.picktime_wf_day));

      startYearWheel.setAdapter(startYearAdapter);
      startMonthWheel.setAdapter(startMonthAdapter);
      startDayWheel.setAdapter(startDayAdapter);

      endYearWheel.setAdapter(endYearAdapter);
      endMonthWheel.setAdapter(endMonthAdapter);
      endDayWheel.setAdapter(endDayAdapter);

      startYearWheel.setOnWheelChangedListener(this);
      startMonthWheel.setOnWheelChangedListener(this);
      startDayWheel.setOnWheelChangedListener(this);
      endYearWheel.setOnWheelChangedListener(this);
      endMonthWheel.setOnWheelChangedListener(this);
      endDayWheel.setOnWheelChangedListener(this);

      setSelectedTime(selectedCalendar.getTimeInMillis());
    }

    @Nullable
    @Override
    public String getErrorMessage() {
      // Reads the wheels rather than the calendars. An order error is reported first; otherwise
      // only the year fields are compared, e.g. start year Y and end year Y+6 differ by 6 and
      // fail, while Y to Y+5 passes whatever the months and days.
      int[] startDate = getStartDate();
      int[] endDate = getEndDate();
      if (DateUtils.isGreater(startDate, endDate)) {
        return context.getString(R.string.picktime_error_end_smaller_than_start);
      } else if (endDate[0] - startDate[0] > 5) {
        return context.getString(R.string.picktime_error_end_bigger_than_5);
      } else {
        return null;
      }
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // Start comes from selectedCalendar and end from endCalendar.
      String startText = DisplayFormat.FORMAT_DAY.format(selectedCalendar.getTime());
      String endText = DisplayFormat.FORMAT_DAY.format(endCalendar.getTime());
      return new String[] { startText, endText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      String[] texts = getResultText();
      return String.format(Locale.getDefault(), "%s - %s", texts[0], texts[1]);
    }

    public void setOnDaySpanChangedListener(OnDaySpanChangedListener daySpanListener) {
      this.daySpanListener = daySpanListener;
    }

    @Override
    public void setSelectedTime(long millis) {
      // Both ends are reset to the same moment, so a fresh range is zero days long.
      if (millis > 0) {
        selectedCalendar.setTimeInMillis(millis);
        endCalendar.setTimeInMillis(millis);
        updateWheels();
        updateEndWheels();
      }
    }

    @Override
    public boolean step(boolean forward) {
      // Stepping is not supported for custom ranges: step and both checks always return false.
      return false;
    }

    @Override
    public boolean canStepForward() {
      return false;
    }

    @Override
    public boolean canStepBackward() {
      return false;
    }

    @Override
    protected void updateWheels() {
      // Moves only the start wheels; updateEndWheels does the same for the end group.
      int minYear = minCalendar.get(Calendar.YEAR);

      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH) + 1;
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

      startYearWheel.setCurrentItem(year - minYear);
      startMonthWheel.setCurrentItem(month - 1);
      updateDayAdapter(true, year, month);
      startDayWheel.setCurrentItem(day - 1);
    }

    private void updateEndWheels() {
      int minYear = minCalendar.get(Calendar.YEAR);

      int year = endCalendar.get(Calendar.YEAR);
      int month = endCalendar.get(Calendar.MONTH) + 1;
      int day = endCalendar.get(Calendar.DAY_OF_MONTH);

      endYearWheel.setCurrentItem(year - minYear);
      endMonthWheel.setCurrentItem(month - 1);
      updateDayAdapter(false, year, month);
      endDayWheel.setCurrentItem(day - 1);
    }

    //==============================================================================================
    // Wheel 回调事件
    //==============================================================================================

    @Override
    public void onStop(View wheel) {
      // Dispatches by wheel: year and month stops resize the matching day wheel before its item is
      // read, day stops commit directly, and the isStart flag picks which calendar updateDate
      // writes.
      if (wheel == startYearWheel || wheel == startMonthWheel) {
        int year = startYearAdapter.getMinValue() + startYearWheel.getCurrentItem();
        int month = startMonthWheel.getCurrentItem() + 1;
        updateDayAdapter(true, year, month);
        updateDate(true, year, month, startDayWheel.getCurrentItem() + 1);
      } else if (wheel == startDayWheel) {
        int year = startYearAdapter.getMinValue() + startYearWheel.getCurrentItem();
        int month = startMonthWheel.getCurrentItem() + 1;
        int day = startDayWheel.getCurrentItem() + 1;
        updateDate(true, year, month, day);
      } else if (wheel == endYearWheel || wheel == endMonthWheel) {
        int year = endYearAdapter.getMinValue() + endYearWheel.getCurrentItem();
        int month = endMonthWheel.getCurrentItem() + 1;
        updateDayAdapter(false, year, month);
        updateDate(false, year, month, endDayWheel.getCurrentItem() + 1);
      } else if (wheel == endDayWheel) {
        int year = endYearAdapter.getMinValue() + endYearWheel.getCurrentItem();
        int month = endMonthWheel.getCurrentItem() + 1;
        int day = endDayWheel.getCurrentItem() + 1;
        updateDate(false, year, month, day);
      }
      // The millisecond difference is divided down to whole days and truncated toward zero, so 3
      // days 23 hours gives 3, and an end before the start gives zero or a negative span.
      if (daySpanListener != null) {
        long start = selectedCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        int daySpan = (int) (((end - start) / 1000L / 60L / 60L / 24L));
        daySpanListener.onDaySpanChanged(daySpan);
      }
    }

    //==============================================================================================
    // 内部方法
    //==============================================================================================

    @NonNull
    private int[] getEndDate() {
      // Current end date as [year, month, day] from the wheel positions, using the same offsets as
      // updateEndWheels.
      int year = endYearAdapter.getMinValue() + endYearWheel.getCurrentItem();
      int month = endMonthWheel.getCurrentItem() + 1;
      int day = endDayWheel.getCurrentItem() + 1;
      return new int[] { year, month, day };
    }

    @NonNull
    private int[] getStartDate() {
      int year = startYearAdapter.getMinValue() + startYearWheel.getCurrentItem();
      int month = startMonthWheel.getCurrentItem() + 1;
      int day = startDayWheel.getCurrentItem() + 1;
      return new int[] { year, month, day };
    }

    /**
     * Same resize rule as DayPicker, applied to the start or end day wheel chosen by isStart.
     */
    private void updateDayAdapter(boolean isStart, int year, int month) {
      int daysInMonth = DateUtils.getDaysInMonth(year, month);
      if (isStart) {
        boolean changed = startDayAdapter.setMaxValue(daysInMonth);
        if (changed) startDayWheel.setAdapter(startDayAdapter);
      } else {
        boolean changed = endDayAdapter.setMaxValue(daysInMonth);
        if (changed) endDayWheel.setAdapter(endDayAdapter);
      }
    }

    //更新日期
    private void updateDate(boolean isStart, int year, int month, int day) {
      // 禁止选择的时间，将所选择的日期重定向到最大可选择的时间
      int limitYear = limitCalendar.get(Calendar.YEAR);
      // A date past the limit day sets only the date fields of the chosen calendar to the limit,
      // keeping its time of day, and re-syncs that group's wheels; otherwise the chosen date is
      // written as is.
      int limitMonth = limitCalendar.get(Calendar.MONTH) + 1;
      int limitDay = limitCalendar.get(Calendar.DAY_OF_MONTH);

      int[] limitDate = new int[] { limitYear, limitMonth, limitDay };
      int[] selectedDate = new int[] { year, month, day };

      Calendar calendar;
      if (isStart) {
        calendar = selectedCalendar;
      } else {
        calendar = endCalendar;
      }

      if (DateUtils.isGreater(selectedDate, limitDate)) {
        calendar.set(Calendar.YEAR, limitYear);
        calendar.set(Calendar.MONTH, limitMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, limitDay);
        if (isStart) {
          updateWheels();
        } else {
          updateEndWheels();
        }
      } else {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
      }
    }
  }

  // ==============================================================================================
  // 时间选择 Wheel 适配器
  // ==============================================================================================

  public static class TimePicker extends BasePicker {

    /**
     * Five wheels in a row; toLabelWheel only shows the single "to" label between start and end.
     */
    private IOSWheelView startHourWheel;
    private IOSWheelView startMinuteWheel;
    private IOSWheelView endHourWheel;
    private IOSWheelView endMinuteWheel;

    private IOSWheelView toLabelWheel;

    /**
     * Hour adapters map item index to hour through getHourAt and indexOfHour, because
     * applyTimeZone can swap their hour lists.
     */
    private IntegerWheelAdapter startHourAdapter;
    private NumericWheelAdapter startMinuteAdapter;
    private IntegerWheelAdapter endHourAdapter;
    private NumericWheelAdapter endMinuteAdapter;

    private boolean fixedMinute;
    private boolean enableDst;
    /**
     * Keyed by the year digits followed by the zone ID, so DST rules are looked up once per year
     * and zone.
     */
    private final Map<String, DstRules> dstRulesCache = new HashMap<>();
    private final Calendar endCalendar;

    /**
     * Starts as nowCalendar's zone; applyTimeZone replaces it after updating the hour lists.
     */
    @NonNull
    private TimeZone timeZone;

    public TimePicker(LinearLayout wheelContainer, Calendar nowCalendar, Calendar minCalendar,
      Calendar maxCalendar, Calendar limitCalendar, Calendar endCalendar) {
      super(wheelContainer, nowCalendar, minCalendar, maxCalendar, limitCalendar);
      this.endCalendar = endCalendar;
      this.timeZone = nowCalendar.getTimeZone();
    }

    @Override
    void initWheels(Context context) {
      startHourWheel = createWheel();
      startMinuteWheel = createWheel();
      // Creation order fixes the layout: start hour, start minute, label, end hour, end minute.
      toLabelWheel = createWheel();
      List<String> to = Arrays.asList(
          context.getString(R.string.picktime_to)
      );
      toLabelWheel.setAdapter(new ListWheelAdapter<>(context, to));

      endHourWheel = createWheel();
      endMinuteWheel = createWheel();

      // The initial hour list comes from DateUtils for the selected date and zone; the end adapter
      // gets its own ArrayList copy of it.
      List<Integer> times = DateUtils.getHourList(selectedCalendar, timeZone);

      startHourAdapter = new IntegerWheelAdapter(context, times,
          getTwoDigitText(R.string.picktime_wf_hour));
      startMinuteAdapter = new NumericWheelAdapter(context, 0, 59,
          getTwoDigitText(R.string.picktime_wf_minute));

      endHourAdapter = new IntegerWheelAdapter(context, new ArrayList<>(times),
          getTwoDigitText(R.string.picktime_wf_hour));
      endMinuteAdapter = new NumericWheelAdapter(context, 0, 59,
          getTwoDigitText(R.string.picktime_wf_minute));

      startHourWheel.setAdapter(startHourAdapter);
      startMinuteWheel.setAdapter(startMinuteAdapter);
      endHourWheel.setAdapter(endHourAdapter);
      endMinuteWheel.setAdapter(endMinuteAdapter);

      startHourWheel.setOnWheelChangedListener(this);
      startMinuteWheel.setOnWheelChangedListener(this);
      endHourWheel.setOnWheelChangedListener(this);
      endMinuteWheel.setOnWheelChangedListener(this);
      // Defaults 08:00 and 18:00 are written on every initWheels, replacing whatever time the
      // shared calendars held.
      selectedCalendar.set(Calendar.HOUR_OF_DAY, 8);
      selectedCalendar.set(Calendar.MINUTE, 0);
      endCalendar.set(Calendar.HOUR_OF_DAY, 18);
      endCalendar.set(Calendar.MINUTE, 0);
      updateWheels();
      updateEndWheels();
      // Applies a fixedMinute flag that was stored before the minute wheels existed.
      setFixedMinute(fixedMinute);
    }

    @Nullable
    @Override
    public String getErrorMessage() {
      // Only hour and minute are compared; setDate always gives both calendars the same date.
      int selectedHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
      int selectedMinute = selectedCalendar.get(Calendar.MINUTE);
      int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
      int endMinute = endCalendar.get(Calendar.MINUTE);
      int[] selectedTimes = new int[] { selectedHour, selectedMinute };
      int[] endTimes = new int[] { endHour, endMinute };
      if (DateUtils.isGreater(selectedTimes, endTimes)) {
        return context.getString(R.string.picktime_error_end_smaller_than_start);
      }
      return null;
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // Both ends are formatted with the time-only pattern.
      String startText = DisplayFormat.FORMAT_TIME.format(selectedCalendar.getTime());
      String endText = DisplayFormat.FORMAT_TIME.format(endCalendar.getTime());
      return new String[] { startText, endText };
    }

    @NonNull
    @Override
    public String getDisplayText() {
      String[] timeText = getResultText();
      return String.format(Locale.getDefault(), "%s-%s", timeText[0], timeText[1]);
    }

    //==============================================================================================
    // 内部方法
    //==============================================================================================

    // 设置夏令时开关
    boolean setEnableDst(boolean enableDst) {
      // An unchanged flag returns false without touching the hour lists.
      boolean notify = enableDst != this.enableDst;
      this.enableDst = enableDst;
      return notify ? applyTimeZone(this.timeZone) : notify;
    }

    // 设置时区和夏令时
    private boolean applyTimeZone(@NonNull TimeZone timeZone) {
      // With DST on, the rules for the selected year and zone are fetched or taken from the cache,
      // and if the selected month and day equal the rule's start or end day, the hour list comes
      // from DateUtils for that date; every other day, and DST off, uses DEFAULT_HOURS. The zone
      // is stored afterwards and the result says whether either hour adapter changed.
      boolean hourChanged;
      if (enableDst) {
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        int year = selectedCalendar.get(Calendar.YEAR);
        String key = year + timeZone.getID();
        DstRules rules = dstRulesCache.get(key);
        if (rules == null) {
          rules = TimeZoneRules.getDstRules(year, timeZone);
          dstRulesCache.put(key, rules);
        }
        // A null boundary never matches, so a zone without DST rules falls through to
        // DEFAULT_HOURS.
        if (isDstBoundary(month, dayOfMonth, rules.getStart())) {
          hourChanged = updateHourAdapters(DateUtils.getHourList(selectedCalendar, timeZone));
        } else if (isDstBoundary(month, dayOfMonth, rules.getEnd())) {
          hourChanged = updateHourAdapters(DateUtils.getHourList(selectedCalendar, timeZone));
        } else {
          hourChanged = updateHourAdapters(IntegerWheelAdapter.DEFAULT_HOURS);
        }
      } else {
        hourChanged = updateHourAdapters(IntegerWheelAdapter.DEFAULT_HOURS);
      }
      this.timeZone = timeZone;
      return hourChanged;
    }

    // 更新开始时间和结束时间适配器
    private boolean updateHourAdapters(@NonNull List<Integer> times) {
      // When an adapter accepts a changed list it is re-attached, and the hour now shown at the
      // wheel's current item is written back with the minute item, so calendar and wheel agree
      // again.
      boolean adaptered = false;
      if (startHourAdapter.updateHours(times)) {
        adaptered = true;
        startHourWheel.setAdapter(startHourAdapter);
        int startHour = startHourAdapter.getHourAt(startHourWheel.getCurrentItem()).intValue();
        int startMinute = startMinuteWheel.getCurrentItem();
        setStartTime(startHour, startMinute);
      }
      if (endHourAdapter.updateHours(times)) {
        adaptered = true;
        endHourWheel.setAdapter(endHourAdapter);
        int endHour = endHourAdapter.getHourAt(endHourWheel.getCurrentItem()).intValue();
        int endMinute = endMinuteWheel.getCurrentItem();
        setEndTime(endHour, endMinute);
      }
      return adaptered;
    }

    // 设置起始日期
    boolean setDate(int year, @IntRange(from = 1, to = 12) int month,
      @IntRange(from = 1, to = 31) int dayOfMonth) {
      // Start and end share one date; the hour lists are then refreshed because a DST boundary day
      // may have a different hour list.
      selectedCalendar.set(Calendar.YEAR, year);
      selectedCalendar.set(Calendar.MONTH, month - 1);
      selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

      endCalendar.set(Calendar.YEAR, year);
      endCalendar.set(Calendar.MONTH, month - 1);
      endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      return applyTimeZone(timeZone);
    }

    @Override
    void updateWheels() {
      int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
      int minute = selectedCalendar.get(Calendar.MINUTE);
      // Hour goes through indexOfHour; the minute item equals the minute because the minute
      // adapter starts at 0.
      startHourWheel.setCurrentItem(startHourAdapter.indexOfHour(Integer.valueOf(hour)));
      startMinuteWheel.setCurrentItem(minute);
    }

    void updateEndWheels() {
      int hour = endCalendar.get(Calendar.HOUR_OF_DAY);
      int minute = endCalendar.get(Calendar.MINUTE);
      endHourWheel.setCurrentItem(endHourAdapter.indexOfHour(Integer.valueOf(hour)));
      endMinuteWheel.setCurrentItem(minute);
    }

    //==============================================================================================
    // Wheel 回调事件
    //==============================================================================================

    @Override
    public boolean step(boolean forward) {
      return false;
    }

    @Override
    public void onStop(View wheel) {
      // Every stop re-reads all four wheels, so both start and end times are committed whichever
      // wheel moved.
      int startHour = startHourWheel.getCurrentItem();
      int startMinute = startMinuteWheel.getCurrentItem();
      setStartTime(startHourAdapter.getHourAt(startHour).intValue(), startMinute);

      int endHour = endHourWheel.getCurrentItem();
      int endMinute = endMinuteWheel.getCurrentItem();
      setEndTime(endHourAdapter.getHourAt(endHour).intValue(), endMinute);
    }


    /** 设置分钟是否固定0 */
    void setFixedMinute(boolean fixedMinute) {
      this.fixedMinute = fixedMinute;
      if (startMinuteWheel == null || endMinuteWheel == null) return;
      // A maximum of 0 leaves each minute wheel with the single item 0; 59 restores all sixty. The
      // early return covers calls before initWheels, which applies the stored flag later.
      int minute = this.fixedMinute ? 0 : 59;
      boolean changed = true;
      if (startMinuteAdapter == null) {
        startMinuteAdapter =
          new NumericWheelAdapter(context, 0, minute, getTwoDigitText(R.string.picktime_wf_minute));
      } else {
        // changed is overwritten per adapter, so each wheel is re-attached only when its own
        // maximum actually changed.
        changed = startMinuteAdapter.setMaxValue(minute);
      }
      if (changed) startMinuteWheel.setAdapter(startMinuteAdapter);
      if (endMinuteAdapter == null) {
        endMinuteAdapter =
          new NumericWheelAdapter(context, 0, minute, getTwoDigitText(R.string.picktime_wf_minute));
      } else {
        changed = endMinuteAdapter.setMaxValue(minute);
      }
      if (changed) endMinuteWheel.setAdapter(endMinuteAdapter);
    }

    // 设置默认开始和结束时间
    void setTimes(int startHour, int startMinute, int endHour, int endMinute) {
      // Each wheel group is synced right after its calendar is written.
      selectedCalendar.set(Calendar.HOUR_OF_DAY, startHour);
      selectedCalendar.set(Calendar.MINUTE, startMinute);
      updateWheels();

      endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
      endCalendar.set(Calendar.MINUTE, endMinute);
      updateEndWheels();
    }

    private boolean isDstBoundary(int month, int dayOfMonth, @Nullable HourMinute hm) {
      // Matches on month and day only; the year is already fixed by the cache key.
      return hm != null && month == hm.getMonth() && dayOfMonth == hm.getDay();
    }

    /**
     * Writes only hour and minute, leaving the date set by setDate.
     */
    private void setStartTime(@IntRange(from = 0, to = 23) int hour, @IntRange(from = 0, to = 59) int minute) {
      selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
      selectedCalendar.set(Calendar.MINUTE, minute);
    }

    private void setEndTime(@IntRange(from = 0, to = 23) int hour, @IntRange(from = 0, to = 59) int minute) {
      endCalendar.set(Calendar.HOUR_OF_DAY, hour);
      endCalendar.set(Calendar.MINUTE, minute);
    }

    @Override
    public boolean canStepForward() {
      return false;
    }

    @Override
    public boolean canStepBackward() {
      return false;
    }
  }

  // ==============================================================================================
  // 推广选择 Wheel 适配器
  // ==============================================================================================

  public class PromotionPicker extends BasePicker {

    /**
     * One wheel listing Promotion items; selectedIndex stays -1 until setPromotions supplies at
     * least one.
     */
    private IOSWheelView wheelView;

    private ListWheelAdapter<Promotion> promotionAdapter;

    private int selectedIndex = -1;

    public PromotionPicker(LinearLayout parent, Calendar nowCalendar,
      Calendar minCalendar, Calendar maxCalendar, Calendar limitCalendar) {
      super(parent, nowCalendar, minCalendar, maxCalendar, limitCalendar);
    }

    @Override
    void initWheels(Context context) {
      wheelView = createWheel();
      // Starts with no items; setPromotions fills it later.
      promotionAdapter = new ListWheelAdapter<>(context, null);
      wheelView.setAdapter(promotionAdapter);
      wheelView.setOnWheelChangedListener(this);
    }

    /**
     * Needs initWheels to have run, since it uses the adapter and wheel. With one or more items
     * the first becomes selected and the wheel moves to it.
     */
    public void setPromotions(@Nullable List<Promotion> promotions) {
      promotionAdapter.setItems(promotions);
      wheelView.setAdapter(promotionAdapter);
      if (promotionAdapter.getItemsCount() >= 1) {
        selectedIndex = 0;
        updateWheels();
      }
    }

    @Override
    public boolean step(boolean forward) {
      // Moves the index by one within the bounds checked above.
      if (forward && !canStepForward()) return false;
      if (!forward && !canStepBackward()) return false;
      if (forward) {
        selectedIndex++;
      } else {
        selectedIndex--;
      }
      updateWheels();
      return true;
    }

    @NonNull
    @Override
    public String[] getResultText() {
      // An index outside the list yields two empty strings; null texts from the Promotion are
      // replaced by "".
      int count = promotionAdapter.getItemsCount();
      if (selectedIndex >= 0 && selectedIndex < count) {
        Promotion promotion = promotionAdapter.getItem(selectedIndex);
        String[] texts = promotion.getResultText();
        String text1 = texts[0] == null ? "" : texts[0];
        String text2 = texts[1] == null ? "" : texts[1];
        return new String[] { text1, text2 };
      } else {
        return new String[] { "", "" };
      }
    }

    @NonNull
    @Override
    public String getDisplayText() {
      int count = promotionAdapter.getItemsCount();
      if (selectedIndex >= 0 && selectedIndex < count) {
        Promotion promotion = promotionAdapter.getItem(selectedIndex);
        return promotion.getDisplayText();
      } else {
        return "";
      }
    }

    @Override
    public boolean canStepForward() {
      int count = promotionAdapter.getItemsCount();
      // Forward is possible only from a valid index that is not the last, e.g. count 3 allows
      // forward from 0 and 1.
      return selectedIndex >= 0 && count > 0 && selectedIndex < count - 1;
    }

    @Override
    public boolean canStepBackward() {
      int count = promotionAdapter.getItemsCount();
      // Back is possible from any index above 0 while the list has items.
      return selectedIndex > 0 && count > 0;
    }

    @Override
    void updateWheels() {
      int count = promotionAdapter.getItemsCount();
      // An index outside the list leaves the wheel where it is.
      if (selectedIndex >= 0 && count > 0 && selectedIndex < count) {
        wheelView.setCurrentItem(selectedIndex);
      }
    }

    @Override
    public void onStop(View wheel) {
      // The wheel's item index is taken directly as the selection.
      selectedIndex = wheelView.getCurrentItem();
    }
  }
}
