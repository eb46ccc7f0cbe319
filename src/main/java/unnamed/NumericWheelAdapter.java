package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * The numbers min..max of a picker wheel, each shown with the format (e.g. "%02d月").
 */
public class NumericWheelAdapter {
    private int minValue;
    private int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public CharSequence getItemText(int index) {
        return String.format(Locale.getDefault(), format, minValue + index);
    }

    public int getMinValue() {
        return minValue;
    }

    /** True when the value changed. */
    public boolean setMinValue(int value) {
        boolean changed = value != minValue;
        minValue = value;
        return changed;
    }

    /** True when the value changed. */
    public boolean setMaxValue(int value) {
        boolean changed = value != maxValue;
        maxValue = value;
        return changed;
    }
}
