package hik.business.bbg.pcphone.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 关怀人员详情
 */
public class CareDetailBean {
    public String nameValue;
    public String sex;
    public String mobile;
    public String cardId;
    public List<String> buildingRoom;
    public String faceUrl;
    public ArrayList<FollowPersonVO> followPersons;
}
