package hik.business.bbg.pcphone.data.bean;

import java.util.ArrayList;

/**
 * 物业异常人员详情: 提醒详情及关注他（她）的人
 */
public class PropertyRemindDetailBean extends RemindDetailInfo {
    public ArrayList<FollowPersonVO> followPersons;
}
