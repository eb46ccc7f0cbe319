package hik.common.bbg.picktime.model;

/** The periods of a custom time range, each enabled or not for the range's length. */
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
