/*
 * Supplies the list ZSideBar groups; equal letters must be adjacent.
 */
package hik.business.bbg.cpaphone.views.indexbar;

import androidx.annotation.NonNull;

import java.util.List;

public interface IndexableAdapter {
    @NonNull
    List<Indexable> sortIndexables();
}
