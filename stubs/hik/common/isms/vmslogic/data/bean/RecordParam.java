// Stand-in for the ISMS video logic SDK's record search result (not available); written from its callers.
package hik.common.isms.vmslogic.data.bean;

import java.util.List;

public class RecordParam {
    private List<RecordSegment> list;

    public List<RecordSegment> getSegmentList() { return list; }
}
