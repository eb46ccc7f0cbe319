/*
 * Builds a year's list of week rows, one DateItem per Monday-to-Sunday row, from month grids of
 * six rows by seven days in which the days before the 1st and after the last day come from the
 * neighbouring months. The constructor or setYear points the static cursor currentDate at January
 * 1st of the year. buildMonths then lays out January and advances through the other eleven months,
 * each pass appending only rows not yet recorded. Because currentDate is static, every instance
 * shares and moves one cursor, so building two models at once interleaves their months.
 * findWeekIndex later maps a timestamp to a row of the built list.
 */
package unnamed;

import hik.common.bbg.picktime.model.CustomDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarMonthModel {
    private static CustomDate currentDate = new CustomDate();

    /**
     * Rows in order of creation; neighbouring month grids share rows, and dateKeys keeps a shared
     * row from being added twice.
     */
    private List<DateItem> weeks = new ArrayList<>();
    /**
     * Range labels such as "3.25-3.31" of the rows already in weeks; a label is only added
     * together with its row.
     */
    private List<String> dateKeys = new ArrayList<>();
    private int year;

    public CalendarMonthModel(int showYear) {
        year = showYear;
        currentDate.setYear(year);
        currentDate.setMonth(1);
        currentDate.setDay(1);
    }

    public void buildMonths() {
        fillWeeks();
        for(int i = 1; i < 12; i++) {
            advanceMonth();
        }
    }

    /**
     * 生成当月的日子，不足用前面和后面的月份补齐；
     */
    public void fillWeeks(){

        //获取上一个月份的天数
        int prevMonthDays=DateUtils.normalizeMonthDays(currentDate.year, currentDate.month - 1);

        //获取当月的天数
        int daysInPerMonth =  DateUtils.normalizeMonthDays(currentDate.year, currentDate.month);
        //获取当月1日是星期几
        int weekDay=DateUtils.getWeekDay(currentDate.year, currentDate.month, 1)-1;
        //当前月份的第几天
        int index = 0;
        // Holds the date of the latest cell, so after the inner loop it is the row's Sunday, which
        // becomes the row's end.
        CustomDate selectDate = null;

        //总共6行，每行七个数据
        for(int i=0;i<6;i++){
            String start = "";
            DateItem weekItem = new DateItem();
            for(int j=0;j<7;j++){
                //得到当前项是第几个位置
                int give = i*7+j;
                //如果位置大于本月起始天数并小于总长，则在当前月中
                if(give >= weekDay && give < weekDay + daysInPerMonth){
                    // index counts in-month cells, so it runs from 1 to the month's length. With
                    // the 1st on a Wednesday, getWeekDay gives 3 and weekDay is 2, so cells 0 and
                    // 1 get the previous month's days prevMonthDays - 1 and prevMonthDays, and
                    // cell 2 is day 1.
                    index ++;
                    selectDate = CustomDate.modifyDayForObject(currentDate, index);
                }else if(give < weekDay){
                    //位于本月1日之前，取上个月的日期
                    selectDate = new CustomDate(currentDate.year, currentDate.month - 1, prevMonthDays - (weekDay - give) + 1);
                }else if(give >= weekDay + daysInPerMonth){
                    //位于本月最后一天之后，取下个月的日期
                    selectDate = new CustomDate(currentDate.year, currentDate.month + 1, give - daysInPerMonth - weekDay + 1);
                }

                // Only the Monday cell sets the row's start key, its start time at 00:00:00 and
                // its start day fields, and it writes the "M.D-" half of the label.
                if (j == 0 && selectDate != null) {
                    weekItem.setDateKey(selectDate.getYear() + "." + selectDate.getMonth() + "." + selectDate.getDay());
                    Date date = DateUtils.parseDateTime(selectDate.getYear(), selectDate.getMonth(), selectDate.getDay(), 0, 0, 0);
                    if (date != null) weekItem.setStartTime(date.getTime());
                    start = selectDate.getMonth() + "." + selectDate.getDay() + "-";

                    weekItem.setDay(selectDate.getDay());
                    weekItem.setMonth(selectDate.getMonth());
                    weekItem.setYear(selectDate.getYear());
                }
            }
            if (selectDate != null) {
                weekItem.setEndDay(selectDate.getDay());
                weekItem.setEndMonth(selectDate.getMonth());
                weekItem.setEndYear(selectDate.getYear());

                weekItem.setDateText(selectDate.getYear() + "." + selectDate.getMonth() + "." + selectDate.getDay());
                Date date = DateUtils.parseDateTime(selectDate.getYear(), selectDate.getMonth(), selectDate.getDay(), 23, 59, 59);
                if (date != null) {
                    weekItem.setEndTime(date.getTime());
                    start += selectDate.getMonth() + "." + selectDate.getDay();
                }

                // Drops a row whose Sunday is after the 7th in a later year, since its Monday is
                // then in that year too; a row ending on January 1 to 7 spans the turn of the year
                // and is kept.
                if (selectDate.year > year && selectDate.day - 7 > 0) continue;

                // The label, not the object, decides duplicates: rows that one month's grid shares
                // with the next month's grid are kept the first time and skipped the second time.
                if (!dateKeys.contains(start)) {
                    dateKeys.add(start);
                    weekItem.setRangeLabel(start);
                    weeks.add(weekItem);
                }
            }
        }
    }

    public void advanceMonth() {
        // Wraps December into January of the next year before refilling, so the cursor's month
        // stays within 1 to 12.
        if (currentDate.month == 12) {
            currentDate.month = 1;
            currentDate.year += 1;
        } else {
            currentDate.month += 1;
        }
        fillWeeks();
    }

    /**
     * Linear scan returning the first row whose range from Monday 00:00:00 to Sunday 23:59:59
     * holds searchTime, both ends inclusive, or -1 if none does; a time in the last second of a
     * Sunday but after 23:59:59.000 falls in no row.
     */
    public int findWeekIndex(long searchTime) {
        if (weeks == null) return -1;
        int count = weeks.size();
        int foundIndex = -1;
        for(int i = 0; i < count; i++) {
            DateItem week = weeks.get(i);
            if (searchTime >= week.getStartTime() && searchTime <= week.getEndTime()) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    public List<DateItem> getWeeks() {
        return weeks;
    }

    public int getYear() {
        return year;
    }

    /**
     * Clears both lists and resets the cursor, so buildMonths must run again before getWeeks or
     * findWeekIndex return rows for the new year.
     */
    public void setYear(int year) {
        this.year = year;
        currentDate.setYear(this.year);
        currentDate.setMonth(1);
        currentDate.setDay(1);
        dateKeys.clear();
        weeks.clear();
    }
}
