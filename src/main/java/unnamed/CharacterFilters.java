package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops the typed characters that match the regex (by default the characters a file name refuses).
 */
public class CharacterFilters implements InputFilter {
    private Pattern pattern = Pattern.compile("['/\\\\:*?\"<>|]");

    /** A filter with the default characters (name and plate fields). */
    public static CharacterFilters create() {
        return new CharacterFilters();
    }

    public static CharacterFilters createDefault() {
        return new CharacterFilters();
    }

    /** The filter of a free-text reason field. */
    public static CharacterFilters createReasonFilter() {
        return new CharacterFilters();
    }

    public void setRegex(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        String kept = pattern.matcher(text).replaceAll("");
        return kept.length() == text.length() ? null : kept;
    }
}
