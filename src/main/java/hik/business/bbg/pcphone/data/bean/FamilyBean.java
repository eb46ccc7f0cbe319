package hik.business.bbg.pcphone.data.bean;

/**
 * 家属; careType 1 关怀已开启, 2 未开启
 */
public class FamilyBean {
    public String personRelationId;
    public String personRelationName;
    public int careType;
}
