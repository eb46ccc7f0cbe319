/*
 * Plain holder for one calendar row: its first and last dates as separate day, month and year
 * fields, their timestamps, and the display strings that CalendarMonthModel sets.
 */
package unnamed;

public class DateItem {
    /**
     * Milliseconds of the first day at 00:00:00; together with endTime, the last day at 23:59:59,
     * it bounds the inclusive range that findWeekIndex tests. Either one stays 0 if the builder's
     * date parsing returned null.
     */
    private long startTime;
    private long endTime;
    private String dateKey;
    private String dateText;
    private String rangeLabel;
    private int day;
    private int month;
    private int year;
    private int endDay;
    private int endMonth;
    private int endYear;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setRangeLabel(String rangeLabel) {
        this.rangeLabel = rangeLabel;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Gives "M.D-M.D" from the start and end fields without years, e.g. "12.30-1.5".
        return month + "." + day + "-" + endMonth + "." + endDay;
    }
}
