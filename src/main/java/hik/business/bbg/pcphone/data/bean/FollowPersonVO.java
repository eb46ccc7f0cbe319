package hik.business.bbg.pcphone.data.bean;

/**
 * 关注他（她）的人
 */
public class FollowPersonVO {
    public String followPersonName;
    public String followPersonmobile;
}
