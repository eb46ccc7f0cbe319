/*
 * Prepares lists for an A–Z index bar: items are sorted by their sort letter, and a
 * LetterHeaderItem is then inserted before each run of equal letters. getIndexLetter derives a
 * letter from a name's pinyin, and sortItems orders a list in place with one lazily created
 * comparator. insertHeaders must run after sorting so that equal letters are adjacent. The headers
 * added by the last insertHeaders call are kept in items.
 */
package unnamed;

import android.text.TextUtils;

import hik.business.bbg.cpaphone.views.indexbar.Indexable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 字母索引条可排序元素的辅助类
 */
public class IndexableSorter {

    private LetterComparator comparator;
    private List<Indexable> items = new ArrayList<>();

    /**
     * 获取首字母的索引值
     *
     * @param name 待转换成拼音的汉字
     * @return 返回索引字母；name 为空时返回@号，首字母不是 A-Z 时返回#号
     */
    public String getIndexLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "@";
        }

        String pinyin = getPinyin(name);  //生成拼音字符串
        // Requires the converted string to be non-empty; a first character outside A–Z after
        // upper-casing, such as a digit, maps to "#".
        String letter = String.valueOf(pinyin.charAt(0)).toUpperCase(); //取第一个字母，并转换为大写字母

        if (letter.matches("[A-Z]")) {
            return letter;
        } else {
            return "#";
        }
    }

    /**
     * 对items列表中的数据进行排序
     */
    public void sortItems(List<Indexable> items) {
        if (items == null || items.isEmpty()) return;
        Collections.sort(items, getComparator());
    }

    /**
     * 在items数据中插入标题引导项
     */
    public void insertHeaders(List<Indexable> items) {
        // Headers from an earlier call are dropped even when the new list is empty.
        this.items.clear();
        if (items == null || items.isEmpty()) return;

        Indexable previous = null;
        int itemCount = items.size();
        // itemCount grows with each insertion so that the loop reaches the end of the enlarged
        // list. Example: [A1, A2, B1] becomes [H(A), A1, A2, H(B), B1]; after a header goes in at
        // i, index i+1 holds the same item, which matches the header's letter and is skipped.
        for (int i = 0; i < itemCount; i++) {
            Indexable indexable = items.get(i);
            if (previous == null || !TextUtils.equals(indexable.getSortLetter(), previous.getSortLetter())) {
                previous = new LetterHeaderItem(indexable);
                this.items.add(previous);
                items.add(i, previous);
                itemCount++;
            }
        }

    }

    /**
     * 获取插入的标题引导项列表
     */
    public List<Indexable> getItems() {
        return items;
    }

    /**
     * 获取拼音字符串
     *
     * @param name 待转换成拼音的汉字
     * @return 返回拼音
     */
    private String getPinyin(String name) {
        return PinyinConverter.toPinyin(name, "");
    }

    /**
     * 获取比较器
     */
    private LetterComparator getComparator() {
        if (comparator == null) {
            comparator = new LetterComparator();
        }
        return comparator;
    }

    /**
     * 字母比较器
     */
    public static final class LetterComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareLetters((Indexable) o1, (Indexable) o2);
        }

        /**
         * Order: "$" before everything, then "@", then letters by String comparison, then "#"
         * last. Equal letters compare as 0, so two "@" items or two "#" items tie. Example order:
         * $, @, A, K, Z, #.
         */
        public int compareLetters(Indexable x, Indexable y) {
            if ("$".equals(x.getSortLetter())) {
                if ("$".equals(y.getSortLetter())) {
                    return 0;
                }
                return -1;
            } else if ("$".equals(y.getSortLetter())) {
                return 1;
            } else if (TextUtils.equals(x.getSortLetter(), y.getSortLetter())) {
                return 0;
            } else if ("@".equals(x.getSortLetter()) || "#".equals(y.getSortLetter())) {
                return -1;
            } else if ("#".equals(x.getSortLetter()) || "@".equals(y.getSortLetter())) {
                return 1;
            }
            return x.getSortLetter().compareTo(y.getSortLetter());
        }
    }
}
