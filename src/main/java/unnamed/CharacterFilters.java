package unnamed;

import android.text.InputFilter;

/**
 * Input filters for free-text fields.
 */
public final class CharacterFilters {

    private CharacterFilters() {
    }

    /** Drops emoji and other symbols outside the basic plane; letters, digits and punctuation pass. */
    public static InputFilter create() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean drop = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
                if (drop && kept == null) kept = new StringBuilder(source.subSequence(start, i));
                else if (!drop && kept != null) kept.append(c);
            }
            return kept;
        };
    }
}
