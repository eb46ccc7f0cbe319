/*
 * Input filter that strips the characters ' / \ : * ? " < > | from typed or pasted text, along
 * with everything matching emojiRegex.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class FileNameFilter implements InputFilter {

    private String illegalNameRegex = "['/\\\\:*?\"<>|]";
    private String emojiRegex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]|[\u2600-\u27ff]";
    private Pattern emojiPattern = Pattern.compile(emojiRegex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The find check only decides whether the extra pass runs. Either branch returns a new
        // String, so the whole source range is replaced by the stripped text.
        if (emojiPattern.matcher(source).find()) {
            return source.toString().replaceAll(emojiRegex, "").replaceAll(illegalNameRegex, "");
        }
        return source.toString().replaceAll(illegalNameRegex, "");
    }
}
