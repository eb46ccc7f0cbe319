/*
 * Holds two non-null lists of Selectable items and a mutable checked flag. The constructor is
 * private, so instances are made only through the of factories.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.publicbiz.util.data.Selectable;

import java.util.List;

public final class SelectionPair<T extends Selectable> {
    @NonNull
    public final List<T> first, second;

    /**
     * Stays false when the pair is built with the two-argument of.
     */
    public boolean checked;

    private SelectionPair(@NonNull List<T> first, @NonNull List<T> second) {
        this.first = first;
        this.second = second;
    }

    public static <T extends Selectable> SelectionPair<T> of(@NonNull List<T> first, @NonNull List<T> second) {
        return new SelectionPair<>(first, second);
    }

    public static <T extends Selectable> SelectionPair<T> of(@NonNull List<T> first, @NonNull List<T> second, boolean checked) {
        // The flag is set after construction, since the constructor takes only the lists.
        final SelectionPair<T> pair = new SelectionPair<>(first, second);
        pair.checked = checked;
        return pair;
    }
}
