/*
 * Carries one page of a node list: its nodes, whether more pages follow, and a total count.
 */
package unnamed;

import hik.business.bbg.orgtree.main.bean.Node;

import java.util.List;

public class NodeListResult {

    private boolean hasMore;

    /**
     * May be null; NodeListPresenter substitutes an empty list before handing the nodes to the
     * view.
     */
    private List<Node> nodes;

    private int total;


    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    public int getTotal() {
        return total;
    }
}
