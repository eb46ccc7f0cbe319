package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other characters outside the basic plane, and control characters.
 */
public class ForbiddenCharFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c)) {
                continue;
            }
            kept.append(c);
        }
        return kept.length() == end - start ? null : kept;
    }
}
