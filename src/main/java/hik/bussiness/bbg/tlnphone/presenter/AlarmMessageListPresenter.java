package hik.bussiness.bbg.tlnphone.presenter;

/**
 * 告警消息列表
 */
public interface AlarmMessageListPresenter {

    void getAlarmMessageList(String url, String startTime, String endTime, String pageSize, String pageNo, String userIndexCode);
}
