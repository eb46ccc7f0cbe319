/*
 * Colours each occurrence of every non-blank, trimmed keyword with a ForegroundColorSpan and
 * returns the spanned copy. Empty text or no keywords returns the input unchanged. Keywords that
 * isRegex flags are matched literally with indexOf. The others are compiled as regular expressions
 * and only fall back to literal matching when they fail to compile. Since isRegex rejects any
 * string with whitespace, "a b+" reaches the pattern branch and colours all of "a bbb", while "a
 * (b" fails to compile and is matched as plain text.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextHighlighter {
    /**
     * 多关键词搜索时高亮搜索内容(高亮搜索内容文本颜色)
     *
     * @param sequence     原始字符串
     * @param color        文本高亮颜色
     * @param textToReplac 高亮内容数组
     * @return CharSequence 处理后SpannableString对象文本
     */
    public static CharSequence highlight(@Nullable CharSequence sequence, @ColorInt int color, @Nullable String... textToReplac) {
        if (TextUtils.isEmpty(sequence) || textToReplac == null || textToReplac.length == 0) return sequence;
        String text = sequence.toString();
        SpannableString spannableString = new SpannableString(sequence);
        for (String textReplac : textToReplac) {
            if (textReplac == null) {
                continue;
            }
            textReplac = textReplac.trim();
            if (textReplac.length() == 0) {
                continue;
            }
            if (isRegex(textReplac)) {
                int len = textReplac.length();
                // Each search starts after the previous match, so literal matches never overlap.
                int start = text.indexOf(textReplac);
                while (start != -1) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    spannableString.setSpan(colorSpan, start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = text.indexOf(textReplac, start + len);
                }
            } else {
                Pattern p;
                try {
                    // The trimmed keyword is used as a pattern as it stands.
                    p = Pattern.compile(textReplac);
                } catch (PatternSyntaxException e) {
                    // Invalid syntax falls back to matching the keyword as literal text.
                    p = Pattern.compile(Pattern.quote(textReplac));
                }
                Matcher m = p.matcher(spannableString);
                while (m.find()) {
                    spannableString.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }


    /**
     * 验证是否是正则表达式
     *
     * @param regex 正则表达式
     * @return true：是正则表达式
     */
    public static boolean isRegex(@NonNull String regex) {
        // True when the string has no whitespace and contains at least one of + $ * . ? \ ^ | ( {
        // [.
        return Pattern.matches("[\\S]*[+$*.?\\\\^|({\\[]+[\\S]*", regex);
    }
}
