package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters of an ID card number: digits and X.
 */
public class IdCardInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || c == 'x' || c == 'X') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
