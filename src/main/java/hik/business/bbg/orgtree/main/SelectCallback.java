package hik.business.bbg.orgtree.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import hik.business.bbg.orgtree.main.bean.Node;

/**
 * Told the nodes the user picked in the org tree: one (with its path) or several.
 */
public interface SelectCallback {

    interface SingleCallback extends SelectCallback {
        void onNodeSelectFinish(@NonNull Node node, @Nullable String nodePath);
    }

    interface MultiCallback extends SelectCallback {
        void onMultiSelectFinish(@NonNull List<Node> nodes);
    }
}
