package hik.common.bbg.picktime.model;

public enum PeriodType {
    FIXED(0), CUSTOM(1);

    private final int type;

    PeriodType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
