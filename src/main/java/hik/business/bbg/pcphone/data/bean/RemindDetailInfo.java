package hik.business.bbg.pcphone.data.bean;

import java.util.List;

/**
 * 异常提醒详情
 */
public class RemindDetailInfo {
    public String unusualPersonId;
    public String nameValue;
    public String sex;
    public String mobile;
    public String cardId;
    public List<String> buildingRoom;
    public String faceUrl;
    public String lastTime;
    public String longTimeNoSee;
    public int handleType;
    public String handleTime;
    public String handleNameValue;
    public String checkFeedBack;
    public List<AccessEventInfo> accessEventList;
}
