package hik.bussiness.bbg.tlnphone.presenter;

/**
 * 告警详情: 详情, 处理备注, 抓拍图片地址
 */
public interface AlarmDetailsPresenter {

    void getAlarmDetails(String userIndexCode, String startTime, String eventLogId);

    void remarkHandle(String remark, String handleStatus, String startTime, String eventLogId);

    void getImageGlideUrl(String userIndexCode, String picUrl, String serviceIndexCode);
}
