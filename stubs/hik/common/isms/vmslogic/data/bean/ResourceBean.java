// Stand-in for the ISMS video logic SDK's camera resource (not available); written from its callers.
package hik.common.isms.vmslogic.data.bean;

public class ResourceBean {
    private String indexCode;
    private String name;
    private String decodeTag;
    private int transType;
    private String parentIndexCode;
    private int channelNo;

    public String getIndexCode() { return indexCode; }

    public void setIndexCode(String indexCode) { this.indexCode = indexCode; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setDecodeTag(String decodeTag) { this.decodeTag = decodeTag; }

    public void setTransType(int transType) { this.transType = transType; }

    public void setParentIndexCode(String parentIndexCode) { this.parentIndexCode = parentIndexCode; }

    public int getChannelNo() { return channelNo; }

    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
}
