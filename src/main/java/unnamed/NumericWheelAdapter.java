package unnamed;

import android.content.Context;

import hik.common.bbg.picktime.wheel.WheelView;

import java.util.Locale;

/**
 * 滚轮数据：min 到 max 的整数，按 format 显示（如 "%02d月"）
 */
public class NumericWheelAdapter implements WheelView.Adapter {
    private int minValue;
    private int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getMinValue() {
        return minValue;
    }

    /** @return 是否有变化 */
    public boolean setMinValue(int minValue) {
        boolean changed = this.minValue != minValue;
        this.minValue = minValue;
        return changed;
    }

    /** @return 是否有变化 */
    public boolean setMaxValue(int maxValue) {
        boolean changed = this.maxValue != maxValue;
        this.maxValue = maxValue;
        return changed;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.getDefault(), format, minValue + index);
    }
}
