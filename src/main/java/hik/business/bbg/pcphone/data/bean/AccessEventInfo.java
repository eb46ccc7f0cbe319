package hik.business.bbg.pcphone.data.bean;

/**
 * 出入记录: 通道名称、抓拍图片、抓拍时间
 */
public class AccessEventInfo {
    public String channelName;
    public String picUrl;
    public String snapTime;
}
