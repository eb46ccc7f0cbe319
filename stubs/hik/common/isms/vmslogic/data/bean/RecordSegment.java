// Stand-in for the ISMS video logic SDK's record segment (not available); times are yyyy-MM-dd'T'HH:mm:ss.
package hik.common.isms.vmslogic.data.bean;

public class RecordSegment {
    private String beginTime;
    private String endTime;

    public String getBeginTime() { return beginTime; }

    public String getEndTime() { return endTime; }
}
