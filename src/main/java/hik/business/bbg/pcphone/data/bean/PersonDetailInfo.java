package hik.business.bbg.pcphone.data.bean;

import java.util.List;

/**
 * 家属详情
 */
public class PersonDetailInfo {
    public String personRelationName;
    public String sex;
    public String mobile;
    public String cardId;
    public List<String> buildingRoom;
    public String faceUrl;
}
