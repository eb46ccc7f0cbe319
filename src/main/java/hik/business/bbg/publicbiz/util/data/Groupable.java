package hik.business.bbg.publicbiz.util.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a list shown in groups: data rows carry their group id, index rows head a group.
 */
public interface Groupable {

    /** True for a group's heading row. */
    boolean isIndex();

    @NonNull
    String getGroupId();

    /**
     * The items in their order, with an index row put before each item whose group differs from
     * the previous item's; with distinct, each group gets one index row only, at its first item.
     */
    @NonNull
    static List<Groupable> groupAsList(@NonNull List<? extends Groupable> items, boolean distinct) {
        List<Groupable> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        String last = null;
        for (Groupable item : items) {
            String group = item.getGroupId();
            if (!group.equals(last) && !(distinct && seen.contains(group))) {
                seen.add(group);
                result.add(new Index(group));
            }
            last = group;
            result.add(item);
        }
        return result;
    }

    /** A group's heading row. */
    final class Index implements Groupable {
        private final String groupId;

        public Index(@NonNull String groupId) {
            this.groupId = groupId;
        }

        @Override
        public boolean isIndex() {
            return true;
        }

        @NonNull
        @Override
        public String getGroupId() {
            return groupId;
        }
    }
}
