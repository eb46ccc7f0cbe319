package hik.business.bbg.searchui;

import androidx.annotation.NonNull;

/**
 * 搜索结果项
 */
public interface SearchResult {
    /**
     * 结果项可被文本化后的显示文本
     */
    @NonNull String[] getDisplayText();
}
