package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts digits only, and only while the whole number stays at most max.
 */
public class MaxNumberInputFilter implements InputFilter {
    private final int max;

    public MaxNumberInputFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d{1,9}") || Integer.parseInt(result) > max) {
            return "";
        }
        return null;
    }
}
