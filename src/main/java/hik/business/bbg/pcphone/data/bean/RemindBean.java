package hik.business.bbg.pcphone.data.bean;

/**
 * 业主异常提醒列表项; handleType 1 待处理, 2 已处理
 */
public class RemindBean {
    public String unusualPersonId;
    public String carePersonName;
    public String longTimeNoSee;
    public int handleType;
}
