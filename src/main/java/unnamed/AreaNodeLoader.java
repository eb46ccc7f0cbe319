/*
 * Supplies area nodes to the org-tree picker: the root comes from the AreaNode given to the
 * constructor, and each expansion fetches that node's children from the cpams source. Any node
 * passed to getNodeList must carry an AreaNode payload, because its region id and type are read
 * from it. The child request blocks the calling thread until the reply arrives, and search yields
 * no results.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.orgtree.main.DataLoader;
import hik.business.bbg.orgtree.main.bean.Node;

import java.util.ArrayList;
import java.util.List;

public class AreaNodeLoader implements DataLoader {
    private final CpamsSource areaService = HomeRepository.getInstance().getCpamsSource();
    private final AreaNode rootArea;

    public AreaNodeLoader(AreaNode areaNode) {
        this.rootArea = areaNode;
    }

    @Override
    public Node getRootNode() {
        AreaNode areaNode = this.rootArea;
        // With no root area there is nothing to show, so the picker gets a null root.
        if (areaNode == null) {
            return null;
        }
        return CpaDisplayUtils.toOrgNode(areaNode);
    }

    @Override
    public NodeListResult getNodeList(@NonNull Node node, int offset, int limit) throws Exception {
        AreaNode payload = (AreaNode) node.getPayload();
        String regionId = payload.getRegionId();
        String childRegionType = resolveChildRegionType(payload);
        // Offset and limit are not sent; the service is asked for every child of this region of
        // the resolved type, and blockingGet waits for the reply on the calling thread.
        ApiResponse2<PageResult<AreaNode>> response = this.areaService.getAreaNodesByParent(regionId, childRegionType).blockingGet();
        PageResult<AreaNode> pageResult = ApiResults.unwrapData(response);
        // A missing page is raised as an exception, whose message says the server returned no
        // data, rather than returned as an empty result.
        if (pageResult == null) {
            throw new Exception("服务器无返回数据");
        }
        NodeListResult nodeListResult = new NodeListResult();
        // The whole child list arrives in one reply, so the picker is told there is no further
        // page to request.
        nodeListResult.setHasMore(false);
        List<AreaNode> list = pageResult.getList();
        // A null list leaves the result's node list unset; null entries inside the list are
        // skipped rather than converted.
        if (list != null) {
            List<Node> arrayList = new ArrayList<>(list.size());
            for (AreaNode child : list) {
                if (child != null) {
                    arrayList.add(CpaDisplayUtils.toOrgNode(child));
                }
            }
            nodeListResult.setNodes(arrayList);
        }
        return nodeListResult;
    }

    @NonNull
    private String resolveChildRegionType(AreaNode area) {
        Integer nextRegionType = area.getNextRegionType();
        if (nextRegionType != null) {
            return nextRegionType.toString();
        }
        String value = String.valueOf(0);
        Integer regionType = area.getRegionType();
        if (regionType == null) {
            return value;
        }
        switch (regionType) {
            case 2:
                return String.valueOf(3);
            case 3:
                return String.valueOf(4);
            case 4:
                return String.valueOf(5);
            case 5:
            case 6:
                return String.valueOf(6);
            default:
                return value;
        }
    }

    @Override
    @Nullable
    public NodeListResult searchNode(@NonNull Node node, String keyword, int offset, int limit) throws Exception {
        return null;
    }
}
