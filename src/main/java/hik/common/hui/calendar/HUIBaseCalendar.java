/*
 * Provides a RelativeLayout base for calendar widgets. It keeps a CalendarConfig built from style
 * attributes and passes selection, range, marking and navigation requests to two pluggable
 * interfaces: IDataOperate holds the selection and date model, and IViewOperate updates the
 * display. Item and range clicks arrive through the OnItemClickListener callbacks. These apply the
 * current selection mode, update the data side, notify the registered listeners and refresh the
 * selected-range text. Construction first reads a built-in style into defaultConfig, then reads
 * XML attributes into config, falling back to those defaults. SavedState carries the range bounds,
 * current date and verified selection across instance-state saves.
 */
package hik.common.hui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.hui.calendar.data.CalendarDay;
import hik.common.hui.calendar.data.CalendarMode;
import hik.common.hui.calendar.data.SelectionMode;
import hik.common.hui.calendar.format.DateFormatYMFormatter;
import hik.common.hui.calendar.itemview.HUIBaseItemView;
import hik.common.hui.calendar.pageview.OnItemClickListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarConfig;
import unnamed.CalendarRange;
import unnamed.MonthTitleFormatter;
import unnamed.YearPagerFormatter;
import unnamed.MarkViewStyle;

/**
 * Subclasses implement setMode and setConfirmVisiable and must call setIDataOperate and
 * setIViewOperate before any method that reaches dataOperate or viewOperate without a null check.
 */
public abstract class HUIBaseCalendar extends RelativeLayout implements OnItemClickListener {

  /**
   * Assigned in init before any config is built, because initDefaultConfig and initMarkViewStyle
   * both read it; also used to resolve mark drawables and the padding dimension.
   */
  protected Context context;

  /**
   * 日历配置对象
   */
  public CalendarConfig config;

  /**
   * Default config
   */
  protected CalendarConfig defaultConfig;

  /**
   * 重置(set)的滚动监听事件
   */
  public OnScrollListener scrollListener;

  /**
   * 重置(set)的最小的日期
   */
  protected CalendarDay minimumDate;

  /**
   * 重置(set)的最大的日期
   */
  protected CalendarDay maximumDate;

  /**
   * 年月标题格式器
   */
  protected DateFormatYMFormatter titleFormatter;

  /**
   * 确定格式器
   */
  public DateFormatYMFormatter confirmFormatter;

  /**
   * 年月格式器(Set方式)
   */
  protected DateFormatYMFormatter pagerTitleFormat;

  /**
   * 确定格式器(Set方式)
   */
  protected DateFormatYMFormatter confirmFormat;

  /**
   * 记录当前日期停留的位置
   */
  protected CalendarDay currentDate;
  /**
   * 日期点击事件
   */
  private OnDateClickListener dateClickListener;
  /**
   * 选中日期Listener
   */
  private OnDateSelectedListener dateSelectedListener;
  /**
   * 确定Listener
   */
  private OnDateSelectedConfirmListener dateSelectedConfirmListener;
  /**
   * 数据操作接口
   */
  private IDataOperate dataOperate;
  /**
   * 视图操作接口
   */
  private IViewOperate viewOperate;

  /**
   * @param context 上下文.
   */
  public HUIBaseCalendar(Context context) {
    this(context, null);
  }

  public HUIBaseCalendar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HUIBaseCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // init must run after the super constructor so styled attributes can be resolved; it builds
    // defaultConfig first because config's attribute read falls back to defaultConfig's values.
    init(context, attrs);
  }

  /**
   * 设置数据操作接口
   */
  public void setIDataOperate(IDataOperate dataOperate) {
    // Required before almost every public method here; only setDatesEnabled and setMarkDays
    // tolerate it being unset.
    this.dataOperate = dataOperate;
  }

  /**
   * 设置显示操作接口
   */
  public void setIViewOperate(IViewOperate viewOperate) {
    this.viewOperate = viewOperate;
  }

  /**
   * 选中类型<br/>
   * 1-选择单个日期<br/> 2-选择日期范围<br/> 0-不使用选中模式
   */
  public void setSelectionMode(@SelectionMode int selectionMode) {

    // The old mode is captured before overwriting so the switch below can tell an unchanged mode
    // from a real change.
    int oldSelectionMode = config.selectionMode;
    config.selectionMode = selectionMode;

    switch (selectionMode) {
      case 1:
      case 2:
        // config.selectionMode was just set to the argument, so this equality means the mode did
        // not change; the last selected date is then re-applied so the range text is refreshed.
        if (oldSelectionMode == config.selectionMode &&
                !getSelectedDates().isEmpty()) {
          setSelectedDate(getSelectedDate());
        }
        break;
      // Any value other than 1 or 2 is stored as 0, and existing selections are cleared only when
      // leaving a non-zero mode, so repeatedly setting 0 fires no listener calls.
      default:
        //默认不使用选中模式
        config.selectionMode = 0;
        if (oldSelectionMode != 0) {
          clearSelectedDates();
        }
        break;
    }

    // The data side is told of the mode only after the local selection has been adjusted.
    dataOperate.setSelectionMode(selectionMode);
  }

  /**
   * 获取该日历上的最小日期
   */
  public CalendarDay getMinimumDate() {
    return minimumDate;
  }

  /**
   * 获取该日历上的最大日期
   */
  public CalendarDay getMaximumDate() {
    return maximumDate;
  }

  /**
   * 同时设置指定日历部分天数的选择和处理月视图联动的范围选择
   */
  public void setDateAndRangeSelect(CalendarRange calendarRange, boolean select) {
    // Clearing first makes the given range replace any earlier selection; every day in the range
    // is marked, then the start and end are set as the range bounds. The range text is not
    // refreshed here, so callers do it.
    dataOperate.clearSelections();
    dataOperate.setDateSelected(calendarRange.getDays(), select);
    dataOperate.setSelectedRangeDate(calendarRange.startDay, calendarRange.endDay);
  }

  /**
   * 重置区间
   */
  public void setCalendarRangeDates(CalendarDay min, CalendarDay max) {
    // Kept locally so getMinimumDate, getMaximumDate and onSaveInstanceState return exactly what
    // was last set here.
    minimumDate = min;
    maximumDate = max;
    dataOperate.setCalendarRangeDates(min, max);
  }

  /**
   * 设置日期可用列表
   */
  public void setDatesEnabled(@NonNull List<CalendarDay> dates) {
    // When no data interface has been set yet, the dates are dropped without error.
    if (dataOperate == null) {
      return;
    }
    dataOperate.setDatesEnabled(dates);
  }

  /**
   * 返回该日历上所有被选中的日期
   */
  @NonNull
  public List<CalendarDay> getSelectedDates() {
    // Returns the data side's raw list; the range text, saved state and confirm callback use
    // getSelectedDatesVerify instead.
    return dataOperate.getSelectedDates();
  }

  /**
   * 根据设置返回对选中日期（集）进行验证，而后真正选中的
   */
  @NonNull
  public List<CalendarDay> getSelectedDatesVerify() {
    return dataOperate.getSelectedDatesVerify();
  }

  /**
   * 获取最后选中的日期(SINGLE选中模式)
   */
  public CalendarDay getSelectedDate() {
    // Returns the last element in list order, or null when nothing is selected.
    List<CalendarDay> days = dataOperate.getSelectedDates();

    if (days.isEmpty()) {
      return null;
    }

    //如果，选中多个日期，先返最后一天
    return days.get(days.size() - 1);
  }

  /**
   * 选择一个日期，用于显示为SINGLE选择模式
   */
  public void setSelectedDate(@Nullable Calendar date) {
    setSelectedDate(CalendarDay.from(date));
  }

  /**
   * 选择一个日期，用于显示为SINGLE选择模式
   */
  public void setSelectedDate(@Nullable CalendarDay date) {
    // A null date clears every selection, not a single one, and fires notifyDateSelected for each
    // cleared day.
    if(date != null) {
      setDateSelected(date, true);
    } else {
      clearSelectedDates();
    }
  }

  /**
   * 选择或取消选择一个日期
   */
  public void setDateSelected(@Nullable CalendarDay day, boolean selected) {
    // A null day is ignored; otherwise the range text is rebuilt from the verified selection after
    // the change.
    if (day == null) {
      return;
    }
    dataOperate.setDateSelected(day, selected);
    setSelectedRangeDateText(dataOperate.getSelectedDatesVerify());
  }

  /**
   * 清除选中日期
   */
  public void clearSelectedDates() {
    // The list is fetched before clearSelections, and each day in it is then passed to
    // notifyDateSelected with a null end; the text is emptied afterwards.
    List<CalendarDay> list = getSelectedDates();
    dataOperate.clearSelections();
    for (CalendarDay day : list) {
      notifyDateSelected(day, null);
    }
    setSelectedRangeDateText(null);
  }

  /**
   * 选中指定范围日期
   *
   * @param start 开始日期，包含
   * @param end   结束日期，包含
   */
  public void setDateRangeSelected(@NonNull Calendar start, @NonNull Calendar end) {
    setDateRangeSelected(CalendarDay.from(start), CalendarDay.from(end));
  }

  /**
   * 日期选中，选中指定范围日期
   *
   * @param start 开始日期，包含
   * @param end   结束日期，包含
   */
  public void setDateRangeSelected(@NonNull CalendarDay start, @NonNull CalendarDay end) {
    // Both ends are selected without clearing earlier selections, then ordered so the range runs
    // forward: start = 10th and end = 3rd gives compareDate > 0, so the range is set as 3rd to
    // 10th.
    dataOperate.setDateSelected(start, true);
    dataOperate.setDateSelected(end, true);
    if (start.compareDate(end) > 0) {
      dataOperate.setSelectedRangeDate(end, start);
    } else {
      dataOperate.setSelectedRangeDate(start, end);
    }
    setSelectedRangeDateText(dataOperate.getSelectedDatesVerify());
  }

  /**
   * 日历跳转至指定日期
   */
  public void setCurrentDate(@Nullable Calendar calendar) {
    setCurrentDate(CalendarDay.from(calendar));
  }

  /**
   * 日历跳转至指定日期
   */
  public void setCurrentDate(@Nullable CalendarDay calendar) {
    // This overload always scrolls smoothly.
    setCurrentDate(calendar, true);
  }

  /**
   * 当前日期停留在calendarDay所在日期
   *
   * @param calendarDay      calendarDay
   * @param useSmoothScroll 是否平滑移动
   */
  public void setCurrentDate(@Nullable CalendarDay calendarDay, boolean useSmoothScroll) {
    // A null date is ignored. Otherwise the date is remembered in currentDate so setYearPagerCount
    // can return to it, converted to a page index by the data side, and that index is handed to
    // the view.
    if (calendarDay == null) {
      return;
    }
    currentDate = calendarDay;
    int index = dataOperate.getIndexForDay(calendarDay);
    viewOperate.setCurrentDate(index, useSmoothScroll);
  }

  /**
   * 日历获取日期
   */
  public CalendarDay getCurrentDate() {
    // Reads from the data side rather than the currentDate field, so the two can differ.
    return dataOperate.getCurrentDate();
  }

  /**
   * 日历上是否可以选中今天以后的日期
   */
  public void setAfterTodayEnable(boolean enable) {
    // Only writes config; it takes effect at the next click, when onItemClickListener and
    // onRangeClickListener test it.
    config.afterTodayEnable = enable;
  }

  /**
   * 日历上今天以后的日期是否可以选中
   *
   * @return true: 可以，false: 不可以
   */
  public boolean getAfterTodayEnable() {
    return config.afterTodayEnable;
  }

  /**
   * 星期Begin 设置
   *
   * @param mode 星期Begin 设置
   */
  public void setFirstDayOfWeek(int mode) {
    // Only writes config with no refresh; onRangeClickListener reads it when testing whether the
    // selected range lies within one week.
    config.firstDayOfWeek = mode;
  }

  /**
   * 星期Begin 获取
   *
   * @return 一周开始星期值
   */
  public int getFirstDayOfWeek() {
    return config.firstDayOfWeek;
  }

  /**
   * 日期点击事件
   */
  public void setOnDateClickListener(OnDateClickListener listener) {
    dateClickListener = listener;
  }

  /**
   * 设置选中日期 Listener
   */
  public void setOnDateSelectedListener(OnDateSelectedListener listener) {
    dateSelectedListener = listener;
  }

  /**
   * 设置确定Listener
   */
  public void setOnDateSelectedConfirmListener(OnDateSelectedConfirmListener listener) {
    this.dateSelectedConfirmListener = listener;
  }

  /**
   * set日期变化监听
   */
  public void setOnDateChangeListener(OnScrollListener listener) {
    scrollListener = listener;
  }

  /**
   * 设置自定义的标题格式化方法
   */
  public void setPagerTitleFormat(DateFormatYMFormatter formatter) {
    // A null formatter is ignored, so a custom formatter cannot be removed this way. Once set,
    // setTitleFormat always prefers it over any pattern.
    if (formatter != null) {
      pagerTitleFormat = formatter;
      setTitleFormat(config.calendarMode);
    }
  }

  /**
   * 自定义Confirm的格式
   */
  public void setConfirmFormat(DateFormatYMFormatter formatter) {
    // As with the title, a non-null formatter is stored and then wins over patterns in
    // setConfirmFormat.
    if (formatter != null) {
      confirmFormat = formatter;
      setConfirmFormat(config.calendarMode);
    }
  }

  /**
   * 设置年视图页面数量
   *
   * @param pagerCount 年视图页面数量
   */
  public void setYearPagerCount(int pagerCount) {
    // The order matters. config is written first, then the data side is refreshed, then the title
    // formatter is rebuilt because the mode 4 formatter takes yearPagerCount. The remembered date
    // is navigated to last, because its page index depends on the page count.
    config.yearPagerCount = pagerCount;
    dataOperate.notifyConfigChange();
    setTitleFormat(config.calendarMode);
    //页面数量改变后，重新跳转至记录的日期
    if (null != currentDate) {
      setCurrentDate(currentDate);
    }
  }

  /**
   * 设置年视图页面列数
   *
   * @param itemColumn 年视图列数
   */
  public void setYearPagerColumns(int itemColumn) {
    // Only writes config; unlike setYearPagerCount it triggers no refresh.
    config.yearPagerColumns = itemColumn;
  }

  /**
   * @param markDates 设置需要标记的日期
   */
  public void setMarkDays(@NonNull List<CalendarDay> markDates) {
    if (dataOperate == null) {
      return;
    }
    // Skipped when no data interface is set, like setDatesEnabled.
    dataOperate.setMarkDays(markDates);
  }

  /**
   * 设置多样式标记属性值
   *
   * @param markColorNormal  未禁用状态
   * @param markColorSelect  选中状态
   * @param markColorDisable 禁用状态
   */
  public void setMarkViewColor(Integer markColorNormal, Integer markColorSelect,
                                 Integer markColorDisable) {
    // Each null argument leaves that state's color unchanged; unlike the radius, position and
    // drawable setters, no notifyConfigChange follows.
    MarkViewStyle markViewStyle = config.markViewHolder.markViewStyle;
    if (markColorNormal != null) {
      markViewStyle.setNormalColor(markColorNormal);
    }
    if (markColorSelect != null) {
      markViewStyle.setSelectColor(markColorSelect);
    }
    if (markColorDisable != null) {
      markViewStyle.setDisableColor(markColorDisable);
    }
  }

  /**
   * 设置标记的半径
   *
   * @param radius 半径
   */
  public void setMarkViewRadius(int radius) {
    config.markViewHolder.markViewStyle.setRadius(radius);
    dataOperate.notifyConfigChange();
  }

  /**
   * 设置标记资源
   * @param markResNormal 平常状态
   * @param markResSelect 为选中状态
   * @param markResDisable 为禁用状态
   */
  public void setMarkViewResource(int markResNormal, int markResSelect, int markResDisable) {
    // Each resource is resolved separately, and an id that fails to resolve leaves its drawable
    // null. setMarkViewDrawable then keeps the current drawable for that state; for example,
    // passing 0 as markResDisable changes only the normal and select drawables.
    Drawable drawableNormal = null;
    Drawable drawableSelect = null;
    Drawable drawableDisable = null;
    try {
      drawableNormal = context.getResources().getDrawable(markResNormal);
    } catch (Resources.NotFoundException e) {
    }

    try {
      drawableSelect = context.getResources().getDrawable(markResSelect);
    } catch (Resources.NotFoundException e) {
    }

    try {
      drawableDisable = context.getResources().getDrawable(markResDisable);
    } catch (Resources.NotFoundException e) {
    }
    setMarkViewDrawable(drawableNormal, drawableSelect, drawableDisable);
  }

  /**
   * 设置多样式标记属性
   *
   * @param markDrawableNormal  平常状态，标记样式图形资源
   * @param markDrawableSelect  为选中状态，标记样式图形资源
   * @param markDrawableDisable 为禁用状态，标记样式图形资源
   */
  public void setMarkViewDrawable(Drawable markDrawableNormal,
                                          Drawable markDrawableSelect, Drawable markDrawableDisable) {
    // notifyConfigChange runs once per non-null drawable, so a call with three drawables refreshes
    // three times.
    MarkViewStyle markViewStyle = config.markViewHolder.markViewStyle;
    if (markDrawableNormal != null) {
      markViewStyle.setNormalDrawable(markDrawableNormal);
      dataOperate.notifyConfigChange();
    }
    if (markDrawableSelect != null) {
      markViewStyle.setSelectDrawable(markDrawableSelect);
      dataOperate.notifyConfigChange();
    }
    if (markDrawableDisable != null) {
      markViewStyle.setDisableDrawable(markDrawableDisable);
      dataOperate.notifyConfigChange();
    }
  }

  /**
   * 设置标记坐标偏移量
   *
   * @param markViewX0 标记图片坐标偏移的x0值
   * @param markViewY0 标记图片坐标偏移的y0值
   */
  public void setMarkViewPosition(int markViewX0, int markViewY0) {
    // The two offsets are wrapped in a new Point for each call and followed by a refresh.
    config.markViewHolder.markViewStyle.setPosition(new Point(markViewX0, markViewY0));
    dataOperate.notifyConfigChange();
  }

  /**
   * 获取标记的父布局Size
   */
  public Point getMarkParentViewSize() {
    return config.markViewHolder.markViewStyle.getParentViewSize();
  }

  /**
   * 日期点击事件
   */
  @Override
  public void onItemClickListener(HUIBaseItemView view) {

    CalendarDay day = view.getDate();

    // compareWithToday() > 0 marks a day after today; such clicks are dropped entirely, with no
    // listener call, unless afterTodayEnable is true.
    if (day.compareWithToday() > 0 && !config.afterTodayEnable) {
      return;
    }

    // The request is the opposite of the item's current view state, so clicking a selected item
    // asks to deselect it.
    selectDate(day, !view.isSelected());
  }

  /**
   * Range日期点击事件
   */
  @Override
  public void onRangeClickListener(CalendarRange range) {

    //今天以后的日期不可选时忽略
    if (range.startDay.compareWithToday() > 0 && !config.afterTodayEnable) {
      return;
    }

    // Mode 1 replaces the selection with the clicked range and reports both the click and the
    // selection. Mode 2 depends on how many verified dates exist, and any other mode clears
    // everything.
    switch (config.selectionMode) {
      case 1: { //单日选中事件
        //执行新范围选中
        setDateAndRangeSelect(range, true);

        //外部反馈
        notifyDateClick(range.startDay, range.endDay, true);

        //外部处理日期选中
        notifyDateSelected(range.startDay, range.endDay);
        break;
      }
      case 2: { //区间/周选中模式
        //获取当前选中的日期信息
        List<CalendarDay> oldList = dataOperate.getSelectedDatesVerify();

        // With nothing or a single day selected, the clicked range becomes the new selection, but
        // no notifyDateSelected is sent.
        if (oldList.size() == 0 || oldList.size() == 1) { //没有任何选中或单日选中

          //执行新范围选中
          setDateAndRangeSelect(range, true);

          //外部反馈
          notifyDateClick(range.startDay, range.endDay, true);
        } else if (oldList.size() == 2) { //已选中一个范围

          // Clicking a range inside the existing two-date selection clears it, acting as a
          // deselect.
          if (range.isWithinRange(dataOperate.getSelectedDatesVerify())) { //在范围之内

            dataOperate.clearSelections();

            //外部反馈
            notifyDateClick(range.startDay, range.endDay, false);
          } else {
            // If the existing selection fits within one week for the configured first day, the
            // clicked range is merged through clampToRange against the current selection.
            // Otherwise the clicked range simply replaces it.
            if (CalendarRange.fromList(oldList).isSameWeek(config.firstDayOfWeek)) { //已选范围在同一周内

              CalendarRange newRange = range.clampToRange(dataOperate.getSelectedDatesVerify());

              setDateAndRangeSelect(newRange, true);

              //外部反馈
              notifyDateClick(newRange.startDay, newRange.endDay, false);

              //外部处理日期选中
              notifyDateSelected(newRange.startDay, newRange.endDay);
            } else {
              //执行新范围选中
              setDateAndRangeSelect(range, true);

              //外部反馈
              notifyDateClick(range.startDay, range.endDay, false);
            }
          }
        }
        break;
      }
      // Returns early so the text refresh after the switch is skipped; the text is emptied here
      // instead. With more than two verified dates in mode 2, nothing changes except that refresh.
      default: { //不使用选中模式
        //清除所有范围选中
        dataOperate.clearSelections();

        //清除文本显示
        setSelectedRangeDateText(null);
        return;
      }
    }

    //日历上选中时间表示
    setSelectedRangeDateText(dataOperate.getSelectedDatesVerify());
  }

  /**
   * The click is reported before any mode handling, so the listener hears about it even in mode 0
   * and for deselect clicks in mode 1.
   */
  protected void selectDate(CalendarDay day, boolean selected) {
    //外部反馈
    notifyDateClick(day, null, selected);
    switch (config.selectionMode) {
      case 1: { //单日选中模式
        // In mode 1 only a select request acts. It clears all selections and keeps this day alone,
        // so a deselect click leaves the data unchanged.
        if (selected) {

          //清除所有范围选中以及新选中一天
          dataOperate.clearSelections();

          dataOperate.setDateSelected(day, true);

          //外部处理日期选中
          notifyDateSelected(day, null);
        }
        break;
      }
      case 2: { //区间/周选中模式
        // In mode 2 the day is toggled first and the verified count decides the rest. Example:
        // select the 3rd, then the 9th, giving two dates and a filled range between them. Clicking
        // the 12th gives three dates, so everything is cleared and the 12th stays as the new
        // start.
        dataOperate.setDateSelected(day, selected);

        if (dataOperate.getSelectedDatesVerify().size() > 2) {
          //清除所有范围选中
          dataOperate.clearSelections();

          dataOperate.setDateSelected(day, true);

        } else if (dataOperate.getSelectedDatesVerify().size() == 2) {
          //获取选中的开始日和结束日来产生选中的余下的Range
          List<CalendarDay> list = dataOperate.getSelectedDatesVerify();

          // The range fill takes the two dates in the order the verified list returns them.
          dataOperate.setSelectedRangeDate(list.get(0), list.get(1));

          //外部处理日期选中后
          notifyDateSelected(list.get(0), list.get(1));
        } else {
          // With zero or one date left, any previously filled range is cleared.
          dataOperate.clearSelectRangeDate();
        }
        break;
      }
      default: { //不使用选中模式
        //清除所有范围选中
        dataOperate.clearSelections();
        //清除文本显示
        setSelectedRangeDateText(null);
        return;
      }
    }

    //日历上选中时间表示
    setSelectedRangeDateText(dataOperate.getSelectedDatesVerify());
  }

  @Nullable
  @Override
  protected Parcelable onSaveInstanceState() {
    // The saved selection is the verified list, not the raw one, and the bounds come from the
    // locally stored min and max.
    SavedState ss = new SavedState(super.onSaveInstanceState());

    ss.currentDate = getCurrentDate();
    ss.maximumDate = getMaximumDate();
    ss.minimumDate = getMinimumDate();
    ss.selectedDates = getSelectedDatesVerify();
    ss.selectionMode = config.selectionMode;

    return ss;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {

    // The cast expects the state produced by onSaveInstanceState.
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());

    //重置范围
    setCalendarRangeDates(ss.minimumDate, ss.maximumDate);
    //清楚所有选中日期
    clearSelectedDates();
    //设置当面日期
    setCurrentDate(ss.currentDate);

    //重置选中日期
    for (CalendarDay date : ss.selectedDates) {
      setDateSelected(date, true);
    }

    //重置选中的连续范围
    if (ss.selectedDates.size() == 2) {
      // Exactly two saved dates are treated as range ends and the days between them are filled
      // again.
      dataOperate.setSelectedRangeDate(
              ss.selectedDates.get(0), ss.selectedDates.get(1));
    }
  }

  /**
   * 通过instanceState保存组件的状态
   */
  public static class SavedState extends View.BaseSavedState {

    /**
     * Null until populated by onSaveInstanceState or read back from a Parcel; writeParcelable
     * accepts null.
     */
    CalendarDay minimumDate = null;  //最小日期
    CalendarDay maximumDate = null;  //最大日期
    public List<CalendarDay> selectedDates =
            new ArrayList<>();  //选中的日期
    /**
     * 选中类型<br/>
     * 1-选择单个日期<br/> 2-选择日期范围<br/> 0-不使用选中模式
     */
    int selectionMode = 2;
    public CalendarDay currentDate = null;  //指定的展示的当前日期

    SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other breaks restoration.
     */
    private SavedState(Parcel in) {
      super(in);
      minimumDate = in.readParcelable(CalendarDay.class.getClassLoader());
      maximumDate = in.readParcelable(CalendarDay.class.getClassLoader());
      // Fills the list created by the field initializer rather than replacing it.
      in.readTypedList(selectedDates, CalendarDay.CREATOR);
      selectionMode = in.readInt();
      currentDate = in.readParcelable(CalendarDay.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Flag 0 means no special write flags for each nested CalendarDay.
      out.writeParcelable(minimumDate, 0);
      out.writeParcelable(maximumDate, 0);
      out.writeTypedList(selectedDates);
      out.writeInt(selectionMode);
      out.writeParcelable(currentDate, 0);
    }

    /**
     * The framework uses this creator to rebuild the state from a Parcel; the Parcelable contract
     * requires it to be public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.Creator<SavedState>() {
              @Override
              public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
              }

              @Override
              public SavedState[] newArray(int size) {
                return new SavedState[size];
              }
            };
  }

  /**
   * 通知外部DateClick
   */
  protected void notifyDateClick(CalendarDay startDate, CalendarDay endDate, boolean selected) {
    // No-op when no click listener is registered; endDate is null for single-day clicks.
    if (dateClickListener != null) {
      dateClickListener.onDateClick(startDate, endDate, selected);
    }
  }

  /**
   * 通知外部DateSelected
   *
   * @param startDate 返回的startDate和endDate相等返回，则表示只选中了一天
   *                  否则startDate和endDate分别为选中的一段持续日期的开始日期与结束日期
   */
  protected void notifyDateSelected(CalendarDay startDate, CalendarDay endDate) {
    if (dateSelectedListener != null) {
      dateSelectedListener.onDateSelected(startDate, endDate);
    }
  }

  /**
   * 通知外部Confirm的事件
   */
  public void notifyDateSelectedConfirm() {

    //确定监听数据为空
    if(dateSelectedConfirmListener == null ) {
      return;
    }

    CalendarDay startDate;
    CalendarDay endDate = null;
    List<CalendarDay> list = getSelectedDatesVerify();
    // One verified date gives a null end; two or more report only the first two; an empty
    // selection fires no callback. The listener check comes first, so nothing is read when no one
    // listens.
    if(list.size() == 1) {
      startDate = list.get(0);
    } else if(list.size() > 1) {
      startDate = list.get(0);
      endDate = list.get(1);
    } else {
      return;
    }

    dateSelectedConfirmListener.onDateSelectedConfirm(startDate, endDate);
  }

  /**
   * 设置选中的时间范围
   */
  protected void setSelectedRangeDateText(List<CalendarDay> selectedList) {
    // Null or empty shows an empty string and one date shows that date alone. With two or more,
    // only the first two are used and the earlier one is put first. For example, d0 = 20th and d1
    // = 5th gives compareDate > 0, and the pattern {1} - {0} prints the 5th before the 20th.
    if (selectedList == null || selectedList.size() == 0) {
      viewOperate.selectRangeDateTextView("");
    } else if (selectedList.size() == 1) {
      viewOperate.selectRangeDateTextView(
              dataOperate.format(selectedList.get(0)));
    } else {
      CalendarDay d0 = selectedList.get(0);
      CalendarDay d1 = selectedList.get(1);

      if (d0.compareDate(d1) > 0) {
        viewOperate.selectRangeDateTextView(
                MessageFormat.format("{1} - {0}",
                        dataOperate.format(d0),
                        dataOperate.format(d1)));
      } else {
        viewOperate.selectRangeDateTextView(
                MessageFormat.format("{0} - {1}",
                        dataOperate.format(d0),
                        dataOperate.format(d1)));
      }
    }
  }

  /**
   * 设置显示Format
   *
   * @param mode 设置日历模式
   */
  protected void setTitleFormat(@CalendarMode  int mode) {
    // A formatter set through setPagerTitleFormat always wins. Otherwise config.pagerTitlePattern
    // is used when set, else the mode's resource string. Modes 0 and 1 use the month title string,
    // and modes 2, 3 and 4 use the year string, with mode 4 also taking yearPagerCount. Any other
    // mode leaves titleFormatter as it was.
    if (pagerTitleFormat != null) {
      titleFormatter = pagerTitleFormat;
    } else {
      String format;
      switch (mode) {
        case 0:
        case 1: {
          format = (config.pagerTitlePattern == null) ? getResources()
                  .getString(R.string.hui_calendar_month_title) : config.pagerTitlePattern;
          titleFormatter = new MonthTitleFormatter(format);
          break;
        }
        case 2:
        case 3: {
          format = (config.pagerTitlePattern == null) ? getResources()
                  .getString(R.string.hui_calendar_yyyy_title) : config.pagerTitlePattern;
          titleFormatter = new MonthTitleFormatter(format);
          break;
        }
        case 4: {
          format = (config.pagerTitlePattern == null) ? getResources()
                  .getString(R.string.hui_calendar_yyyy_title) : config.pagerTitlePattern;
          titleFormatter = new YearPagerFormatter(config.yearPagerCount, format);
          break;
        }
      }
    }
  }

  /**
   * 设置确定按钮显示Format
   *
   */
  protected void setConfirmFormat(@CalendarMode  int mode) {
    // Mirrors setTitleFormat. A custom formatter wins; otherwise config.confirmPattern or a
    // per-mode resource string is used, with the ymd string for modes 0 and 1, ym for 2 and 3, and
    // y for 4.
    if (confirmFormat != null) {
      confirmFormatter = confirmFormat;
    } else {
      String format = null;
      switch (mode) {
        case 0:
        case 1: {
          format = (config.confirmPattern == null) ? getResources()
                  .getString(R.string.hui_calendar_ymd) : config.confirmPattern;
          break;
        }
        case 2:
        case 3: {
          format = (config.confirmPattern == null) ? getResources()
                  .getString(R.string.hui_calendar_ym) : config.confirmPattern;
          break;
        }
        case 4: {
          format = (config.confirmPattern == null) ? getResources()
                  .getString(R.string.hui_calendar_y) : config.confirmPattern;
          break;
        }
      }
      confirmFormatter = new MonthTitleFormatter(format);
    }
  }

  /**
   * 获取safe padding.
   */
  protected int getCommonPadding() {
    // Resolves the dimension to whole pixels through the stored context.
    return context.getResources().getDimensionPixelSize(R.dimen.hui_safe_padding);
  }

  /**
   * 初始化资源属性
   */
  private void initDefaultConfig() {
    // defaultConfig is both target and fallback. Each field is read before it is overwritten, so
    // any attribute the style lacks keeps the value CalendarConfig starts with. No mark view
    // holder is attached to this object.
    defaultConfig = new CalendarConfig();

    TypedArray ta = context
            .obtainStyledAttributes(R.style.HUICalendarDefaultStyle,
                    R.styleable.HUIBaseCalendar);

    readAttributes(ta, defaultConfig, defaultConfig);
    ta.recycle();
  }

  /**
   * 初始化日历配置
   */
  protected void initConfig(AttributeSet attrs) {
    // config is assigned before initMarkViewStyle because that method reads the config field, not
    // its parameter, to create the holder and style.
    config = new CalendarConfig();
    initMarkViewStyle(config);

    // Attributes absent from the XML fall back to the values defaultConfig took from the built-in
    // style.
    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HUIBaseCalendar);

    //初始化config的属性值
    readAttributes(ta, config, defaultConfig);

    ta.recycle();
  }

  /**
   * 初始化配置
   */
  protected void readAttributes(TypedArray ta, CalendarConfig newConfig, CalendarConfig defConfig) {
    // Every numeric, color and resource field is read with a fallback taken from the matching
    // defConfig field.
    newConfig.firstDayOfWeek =
            ta.getInt(R.styleable.HUIBaseCalendar_hui_calendar_first_day, defConfig.firstDayOfWeek);

    newConfig.calendarMode =
            ta.getInt(R.styleable.HUIBaseCalendar_hui_calendar_type, defConfig.calendarMode);

    newConfig.selectionMode = ta.getInt(R.styleable.HUIBaseCalendar_hui_calendar_selection_type,
            defConfig.selectionMode);

    newConfig.afterTodayEnable = ta.getBoolean(R.styleable.HUIBaseCalendar_hui_calendar_aftertoday_enable,
            defConfig.afterTodayEnable);

    newConfig.pagerTitleColor = ta.getColor(R.styleable.HUIBaseCalendar_hui_calendar_pager_title_color,
            defConfig.pagerTitleColor);

    newConfig.pagerTitleSize = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_pager_title_size, defConfig.pagerTitleSize);

    newConfig.weekColor = ta.getColor(R.styleable.HUIBaseCalendar_hui_calendar_week_color,
            defConfig.weekColor);

    newConfig.weekSize = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_week_size,
            defConfig.weekSize);

    newConfig.itemColor = ta.getColor(R.styleable.HUIBaseCalendar_hui_calendar_item_color,
            defConfig.itemColor);

    newConfig.itemBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_background_color,
            defConfig.itemBackgroundColor);

    newConfig.itemSize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_item_size,
            defConfig.itemSize);

    newConfig.itemDisableColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_disable_color,
            defConfig.itemDisableColor);

    newConfig.itemDisableBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_disable_background_color,
            defConfig.itemDisableBackgroundColor);
    newConfig.itemDisableSize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_item_disable_size,
            defConfig.itemDisableSize);

    newConfig.itemTodayColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_today_color,
            defConfig.itemTodayColor);

    newConfig.itemTodayBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_today_background_color,
            defConfig.itemTodayBackgroundColor);

    newConfig.itemTodaySize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_item_today_size,
            defConfig.itemTodaySize);

    newConfig.itemSelectColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_select_color,
            defConfig.itemSelectColor);

    newConfig.itemSelectBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_select_background_color,
            defConfig.itemSelectBackgroundColor);

    newConfig.itemSelectSize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_item_select_size,
            defConfig.itemSelectSize);

    newConfig.itemRangeColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_range_color, defConfig.itemRangeColor);

    newConfig.itemRangeBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_range_background_color,
            defConfig.itemRangeBackgroundColor);

    newConfig.itemRangeSize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_item_range_size,
            defConfig.itemRangeSize);

    newConfig.markNormalColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_normal_color,
            defConfig.markNormalColor);

    newConfig.markSelectColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_select_color,
            defConfig.markSelectColor);

    newConfig.markDisableColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_disable_color,
            defConfig.markDisableColor);

    newConfig.markRadius = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_radius,
            defConfig.markRadius);

    newConfig.markNormalSrc = ta.getResourceId(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_normal_src,
            defConfig.markNormalSrc);

    newConfig.markDisableSrc = ta.getResourceId(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_disable_src,
            defConfig.markDisableSrc);

    newConfig.markSelectSrc = ta.getResourceId(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_select_src,
            defConfig.markSelectSrc);

    newConfig.markX0 = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_x0,
            defConfig.markX0);

    newConfig.markY0 = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_item_mark_y0,
            defConfig.markY0);

    newConfig.confirmVisible = ta.getInteger(
            R.styleable.HUIBaseCalendar_hui_calendar_confirm_visiable,
            defConfig.confirmVisible);

    newConfig.confirmButtonColor = ta.getColor(
            R.styleable.HUIBaseCalendar_hui_calendar_confirm_button_color,
            defConfig.confirmButtonColor);

    newConfig.confirmButtonBackgroundColor = ta.getLayoutDimension(
            R.styleable.HUIBaseCalendar_hui_calendar_confirm_button_background_color,
            defConfig.confirmButtonBackgroundColor);

    newConfig.confirmButtonSize = ta.getDimensionPixelSize(
            R.styleable.HUIBaseCalendar_hui_calendar_confirm_button_size,
            defConfig.confirmButtonSize);

    // The two pattern strings have no fallback and stay null when the attribute is absent;
    // setTitleFormat and setConfirmFormat then use resource strings.
    newConfig.pagerTitlePattern = ta.getString(
            R.styleable.HUIBaseCalendar_hui_calendar_format_pager_title);

    newConfig.confirmPattern = ta.getString(
            R.styleable.HUIBaseCalendar_hui_calendar_format_confirm);

    newConfig.yearPagerCount = ta.getInt(
            R.styleable.HUIBaseCalendar_hui_calendar_year_pager_count,
            defConfig.yearPagerCount);

    newConfig.yearPagerColumns = ta.getInt(
            R.styleable.HUIBaseCalendar_hui_calendar_year_pager_columns,
            defConfig.yearPagerColumns);


  }

  /**
   * 初始化MarkView的配置
   */
  protected void initMarkViewStyle(CalendarConfig newConfig) {
    // Both the inner-class outer instance and the MarkViewStyle use the config field; for the call
    // from initConfig this is the same object as newConfig.
    newConfig.markViewHolder = config.new MarkViewHolder();
    newConfig.markViewHolder.markViewStyle = new MarkViewStyle(config, context);
  }

  private void init(Context context, AttributeSet attrs) {
    // Set before both config steps because they read context.
    this.context = context;

    initDefaultConfig();
    initConfig(attrs);
  }

  /**
   * 设置显示模式
   */
  public abstract void setMode(@CalendarMode int mode);

  /**
   * 设置确定按钮是否可见
   */
  public abstract void setConfirmVisiable(int confirmVisiable);

  /**
   * 日期变化观察者
   */
  public interface OnScrollListener {

    /**
     * 日历滚动后回调
     *
     * @param widget    HUIBaseCalendar视图对象
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    void onScrolled(HUIBaseCalendar widget, CalendarDay startDate, CalendarDay endDate);

    /**
     * 日历滚动状态变化时回调
     *
     * @param widget HUIBaseCalendar视图对象
     * @param state  变化后的状态
     */
    void onScrollStateChanged(HUIBaseCalendar widget, int state);
  }

  /**
   * 确定事件监听
   */
  public interface OnDateSelectedConfirmListener {

    /**
     * endDate is null when only one date is selected; the callback is not fired at all for an
     * empty selection.
     */
    void onDateSelectedConfirm(CalendarDay startDate, CalendarDay endDate);
  }

  /**
   * 数据设置接口
   */
  public interface IDataOperate {

    /**
     * 设置可操作的区间
     */
    void setCalendarRangeDates(CalendarDay min, CalendarDay max);

    /**
     * 设置日期可用列表
     */
    void setDatesEnabled(List<CalendarDay> dates);

    /**
     * 设置标记日期
     */
    void setMarkDays(List<CalendarDay> markDates);

    /**
     * 清除选择
     */
    void clearSelections();

    /**
     * 设置选择单个日期
     *
     * @param day      单个日期
     * @param selected true： 选中该日， false：取消选中
     */
    void setDateSelected(CalendarDay day, boolean selected);

    /**
     * 设置选择日期列表
     *
     * @param days     日期列表
     * @param selected 操作类型
     */
    void setDateSelected(CalendarDay[] days, boolean selected);

    /**
     * @return 获取选中的日期列表数组
     */
    List<CalendarDay> getSelectedDates();

    /**
     * 选中日期验证
     */
    List<CalendarDay> getSelectedDatesVerify();

    /**
     * 选择日期范围
     */
    void setSelectedRangeDate(CalendarDay start, CalendarDay end);

    /**
     * 清除选中范围选择
     */
    void clearSelectRangeDate();

    /**
     * 获取日期对应的数组中的索引
     */
    int getIndexForDay(CalendarDay day);

    /**
     * @return 当前数组中显示的日期
     */
    CalendarDay getCurrentDate();

    /**
     * 配置发生变化，需刷新所有日历信息
     */
    void notifyConfigChange();

    /**
     * 格式化处理，形成模板格式的日期显示
     */
    String format(CalendarDay day);

    /**
     * 当选择模式发生改变时，对数据进行一轮更新
     */
    void setSelectionMode(@SelectionMode int selectionMode);

  }

  /**
   * 当日历被触发操作时，需要更新相关的视图显示，将该接口设置给显示层
   */
  public interface IViewOperate {

    /**
     * 设置选中范围的文本显示
     */
    void selectRangeDateTextView(String text);

    /**
     * 当前日期停留在index所在位置
     *
     * @param index  index
     * @param smooth 是否平滑移动
     */
    void setCurrentDate(int index, boolean smooth);
  }
}
