package hik.business.bbg.pcphone.data.bean;

import java.util.List;

/**
 * 关怀人员列表项
 */
public class CareListBean {
    public String carePersonId;
    public String nameValue;
    public List<String> buildingRoom;
}
