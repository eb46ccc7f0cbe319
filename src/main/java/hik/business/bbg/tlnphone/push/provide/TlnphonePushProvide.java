/*
 * Exposes the push master switch and settings-view hooks to other modules. The switch is the
 * "push_status" preference, off by default, and turning it on or off also starts or resets
 * PushManager. Views handed in through addPushSettingView are kept in ViewRegistry, from which
 * PushSetActivity adds them to its screen.
 */
package hik.business.bbg.tlnphone.push.provide;

import android.view.View;

import hik.business.bbg.tlnphone.push.menu.PushMenuView;
import hik.bussiness.bbg.tlnphone.push.entry.IThphonePushProvide;

import unnamed.FlagStore;
import unnamed.PreferenceUtils;
import unnamed.PushManager;
import unnamed.ViewRegistry;

public class TlnphonePushProvide implements IThphonePushProvide {


    /**
     * 获取消息通知总开关
     * @return true 已开启 false 未开启
     */
    @Override
    public boolean getPushStatus() {
        return PreferenceUtils.getBoolean("push_status", false);
    }

    /**
     * 控制消息通知总开关
     * @param isOpen 是否开启
     */
    @Override
    public void openPush(boolean isOpen) {
        PreferenceUtils.putBoolean("push_status", isOpen);
        if (isOpen) {
            PushManager.getInstance().tryStart();
        } else {
            PushManager.getInstance().reset();
        }
    }

    /**
     * 设置接收所有数据
     */
    @Override
    public void recieveAllData(boolean isDebug, String receive) {
        FlagStore.getInstance().setFlag(isDebug,receive);
    }

    /**
     * 通过回调添加设置视图
     * @param callBack 回调
     */
    @Override
    public void addSettingView(CallBack callBack) {
        if (callBack == null) return;
        // A new PushMenuView is created on each call, and a null callback is ignored.
        callBack.addView(new PushMenuView());
    }

    /**
     * 添加消息通知设置页面视图
     * @param view 视图
     */
    @Override
    public void addPushSettingView(View view) {
        if (view != null) {
            ViewRegistry.getInstance().addView(view);
        }
    }

}
