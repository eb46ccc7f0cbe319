package unnamed;

import android.icu.text.Transliterator;

/**
 * Chinese text to pinyin (without tone marks), through the platform's Han-Latin transliterator.
 */
public final class PinyinConverter {
    private static Transliterator transliterator;

    private PinyinConverter() {
    }

    /** The pinyin of each character, syllables joined by the separator. */
    public static synchronized String toPinyin(String text, String separator) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(transliterator.transliterate(new String(Character.toChars(cp))).trim());
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
