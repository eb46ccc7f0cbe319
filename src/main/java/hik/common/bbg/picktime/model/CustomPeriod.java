package hik.common.bbg.picktime.model;

/**
 * 自定义时间段下可选的统计粒度，是否可选随所选天数变化
 */
public enum CustomPeriod {
    DAY, WEEK, MONTH, QUARTER, YEAR;

    private boolean enable = true;

    public int getType() {
        return PeriodType.CUSTOM.getType();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
