package hik.business.bbg.pcphone.data.bean;

/**
 * 物业异常人员列表项; handleType 1 待处理, 2 已处理
 */
public class PropertyRemindListBean {
    public String unusualPersonId;
    public String carePersonName;
    public String longTimeNoSee;
    public int handleType;
}
