/*
 * Module entry point that registers itself with the push provider when the application starts and
 * turns incoming push messages into opening the detail screen. onCreate looks up the provider
 * through HiModuleManager and, if one exists, registers this object under both the component id
 * and the module name. receive parses a JSON string into a push message. It drops the message if
 * it arrives within 500 ms of the last accepted one; otherwise it starts DetailActivity with a
 * type chosen from the module id.
 */
package hik.business.ebg.cmasphone;

import android.content.res.Configuration;

import hik.business.ebg.cmasphone.ui.detail.DetailActivity;
import hik.bussiness.bbg.tlnphone.push.entry.ITlnphoneModuleProvide;
import hik.bussiness.bbg.tlnphone.push.entry.TlnpushMessageBean;
import hik.bussiness.bbg.tlnphone.push.entry.callback.ITlnphoneModuleCallBack;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.RetrofitManager2;

/**
 * 类描述：模块入口
 */
@HiModuleAnnotation(
        moduleName = CMASConstant.MODULE_NAME,
        menuKey = {
                CMASConstant.MK_BANNER,
                CMASConstant.MK_CMASLIST
        },
        menuImage = {
                CMASConstant.MI_BANNER,
                CMASConstant.MI_CMASLIST
        },
        menuTabImage = {
                CMASConstant.MT_BANNER,
                CMASConstant.MT_CMASLIST
        }
)
@HiApplicationDelegateAnnotation
public final class CMASDelegate implements ITlnphoneModuleCallBack, IHiApplicationDelegate {
    private static final String TAG = "CmasDelegate";

    // Time in milliseconds of the last message that opened the detail screen. It starts at 0, so
    // the first message always passes the 500 ms check.
    private long lastClickTime;

    @Override
    public void receiveRemoteNotification(boolean isBackground, Map<String, Object> extras) {
        String modeName = (String) extras.get("module");
        String id = (String) extras.get("type_id");
        String msg = (String) extras.get("result");
        // If any of the three keys is missing, the method returns early.
        if (modeName == null || id == null || msg == null) {
            return;
        }
        switch (modeName) {
            case "b-bbg-appportal":
                switch (id) {
                    case "1001000":
                        if ("success".equals(msg)) {
                        }
                        break;
                    case "1001001":
                        break;
                    default:
                        return;
                }
                break;
        }
    }

    @Override
    public void onCreate() {
        ITlnphoneModuleProvide tlnPhoneProvide = HiModuleManager.getInstance()
                .getNewObjectWithInterface(ITlnphoneModuleProvide.class);
        if (tlnPhoneProvide != null) {
            // Registering under both the component id and the module name binds this callback to
            // each key.
            tlnPhoneProvide.registerModule(CMASConstant.COMPONENT_ID, this);
            tlnPhoneProvide.registerModule(CMASConstant.MODULE_NAME, this);
        }
    }

    @Override
    public void onLowMemory() {
        // 内存不足时会调用
    }

    @Override
    public void onTerminate() {
        // 程序被关闭时会调用
    }

    @Override
    public void enterForeground() {
        // 进入前台时会调用
    }

    @Override
    public void enterBackground() {
        // 主动进入后台或被动进入后台都会调用
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 系统配置(比如界面显示语言)变化时会调用
    }

    @Override
    public void onTrimMemory(int level) {
        // 内存占用达到某级别时会调用
    }

    @Override
    public boolean receive(String componentId, Object data) {
        // The method returns false once a message has been parsed, whether or not it was shown,
        // and returns true for a non-string payload or a parse failure.
        if (data instanceof String) {
            try {
                TlnpushMessageBean tlnpushMessageBean = RetrofitManager2.getInstance().getGson()
                        .fromJson((String) data, TlnpushMessageBean.class);
                // An empty JSON string makes Gson return null, so this call throws and the catch
                // returns true.
                String moduleId = tlnpushMessageBean.getModuleId();
                long curTime = System.currentTimeMillis();
                // Example: a message at 10000 ms after one accepted at 9700 ms gives 300, which is
                // under 500, so it is ignored and lastClickTime stays at 9700.
                if (curTime - lastClickTime < 500L) {
                    return false;
                }
                lastClickTime = curTime;
                // A module id of "noticemsg", in any letter case, opens the detail as type 1; any
                // other id, including null, opens type 2.
                DetailActivity.start(HiFrameworkApplication.getInstance(),
                        "noticemsg".equalsIgnoreCase(moduleId) ? 1 : 2,
                        tlnpushMessageBean.getMsgId());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }
}
