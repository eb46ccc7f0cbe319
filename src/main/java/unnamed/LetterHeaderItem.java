/*
 * An index-bar header entry that holds only a sort letter, copied once from the item it heads;
 * later changes to that item don't reach it.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.cpaphone.views.indexbar.Indexable;

/**
 * 显示字母分类引导
 */
public class LetterHeaderItem implements Indexable {
    private String letter;

    public LetterHeaderItem(Indexable indexable) {
        letter = indexable.getSortLetter();
    }

    @Override
    public String getSortLetter() {
        return letter;
    }

    @Override
    public void setSortLetter(@NonNull String letter) {
        this.letter = letter;
    }
}
