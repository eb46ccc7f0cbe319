package hik.bussiness.bbg.tlnphone.push.entry;

import android.view.View;

/**
 * 推送模块对外接口: notification switch, data receiving and push setting views.
 */
public interface IThphonePushProvide {

    /**
     * 获取消息通知总开关
     */
    boolean getPushStatus();

    /**
     * 控制消息通知总开关
     */
    void openPush(boolean isOpen);

    /**
     * 设置接收所有数据
     */
    void recieveAllData(boolean isDebug, String receive);

    /**
     * 通过回调添加设置视图
     */
    void addSettingView(CallBack callBack);

    /**
     * 添加消息通知设置页面视图
     */
    void addPushSettingView(View view);

    interface CallBack {
        void addView(Object obj);
    }
}
