/*
 * Null-safe string check and bracketed list formatting for log and record output.
 */
package unnamed;

import java.util.List;

/**
 * 字符串工具类
 *
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    /**
     * Elements are joined with commas and no spaces, so [1, 2] gives "[1,2]". Empty or null lists
     * give "[]". Elements must be non-null because toString is called on each.
     */
    public static <T> String listToString(List<T> listData) {
        if (listData == null || listData.size() == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (T data : listData) {
            sb.append(data.toString());
            sb.append(",");
        }
        // This drops the trailing comma. The loop ran at least once, so the builder always ends
        // with one.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }
}
