/*
 * Wraps a node as a search result. Its display text is the node name, followed by the node's full
 * path when that path is not null.
 */
package unnamed;

import androidx.annotation.NonNull;

import hik.business.bbg.orgtree.main.bean.Node;
import hik.business.bbg.searchui.SearchResult;

public class NodeSearchResult implements SearchResult {

    @NonNull
    private Node node;

    public NodeSearchResult(@NonNull Node node) {
        this.node = node;
    }

    @Override
    @NonNull
    public String[] getDisplayText() {
        // A null full path gives a one-element array instead of an array containing null.
        if (node.getFullPath() == null) {
            return new String[]{node.getName()};
        }
        return new String[]{node.getName(), node.getFullPath()};
    }

    @NonNull
    public Node getNode() {
        return node;
    }
}
