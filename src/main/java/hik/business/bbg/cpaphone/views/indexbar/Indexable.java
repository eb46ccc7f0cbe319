/*
 * Item carrying a sort letter; the constants are reserved letters, and ZSideBar draws the history
 * one as a star.
 */
package hik.business.bbg.cpaphone.views.indexbar;

import androidx.annotation.NonNull;

public interface Indexable {
    String TYPE_HEAD = "@";
    String TYPE_HISTORY = "$";
    String TYPE_FOOT = "#";

    String getSortLetter();

    void setSortLetter(@NonNull String letter);
}
