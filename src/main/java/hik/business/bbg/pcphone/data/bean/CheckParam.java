package hik.business.bbg.pcphone.data.bean;

/**
 * 处理异常提醒的参数
 */
public class CheckParam {
    public String checkFeedBack;
    public String handleNameValue;
    public String unusualPersonId;
    public String handlePersonId;
}
