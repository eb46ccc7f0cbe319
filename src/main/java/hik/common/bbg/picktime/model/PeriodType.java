package hik.common.bbg.picktime.model;

/**
 * 时间段类型
 */
public enum PeriodType {
    CUSTOM(0);

    private final int type;

    PeriodType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
