/*
 * Registers the "c-bbg-cpmphone" module, with its two menu keys and icons, through the
 * annotations, and reacts to framework events. Portal notifications reset CPMPhoneManager and add
 * or remove the "cpms" entry in a ModuleRegistry that is looked up lazily and cached in a static
 * field. Push messages holding JSON are parsed into PayPushMsg and open PropertyFeeActivity for
 * the room code they carry. The application lifecycle callbacks do nothing.
 */
package hik.business.ebg.cpmphone;

import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hik.business.ebg.cpmphone.bean.PayPushMsg;
import hik.business.ebg.cpmphone.payment.PropertyFeeActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.JsonHelper;
import unnamed.ModuleRegistry;
import unnamed.SchemeHandler;
import unnamed.CPMPhoneManager;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(
    moduleName = "c-bbg-cpmphone",
    menuKey = {"cpmphone_pay_owner", "cpmphone_repairs_owner"},
    menuImage = {"ebg_cpmphone_ic_menu_wyjf2", "ebg_cpmphone_ic_menu_wybx2"},
    menuTabImage = {"ebg_cpmphone_ic_menu_wyjf2", "ebg_cpmphone_ic_menu_wybx2"}
)
public class CPMPhoneDelegate implements SchemeHandler, IHiApplicationDelegate {

    /**
     * 模块注册的服务，用于添加和删除模块
     */
    private static ModuleRegistry phoneService;

    /**
     * 获取模块注册服务的代理
     */
    @Nullable
    private ModuleRegistry getPhoneService() {
        // The lookup is repeated on every call while it yields null; because the field is static,
        // the result is shared by all instances.
        if (null == phoneService) {
            phoneService = HiModuleManager.getInstance()
                .getNewObjectWithInterface(
                    ModuleRegistry.class);
        }

        return phoneService;
    }

    /**
     * 接受远程消息通知
     */
    @Override
    public void receiveRemoteNotification(boolean status, Map<String, Object> userInfo) {
        // All three values are cast to String; if any one of them is missing, the notification is
        // ignored.
        String module = (String) userInfo.get("module");
        String typeId = (String) userInfo.get("type_id");
        String result = (String) userInfo.get("result");
        if (null == module || null == typeId || null == result) {
            return;
        }
        switch (module) {
            case "b-bbg-appportal":
                CPMPhoneManager cpmPhoneManager = CPMPhoneManager.getInstance();
                switch (typeId) {
                    // Enabling acts only when result is "success": the manager is reset first,
                    // then the module is registered as "cpms" with this delegate.
                    case "1001000":// 启用模块;
                        if ("success".equals(result)) {
                            cpmPhoneManager.reset();
                            // 添加模块依赖
                            if (null != getPhoneService()) {
                                getPhoneService().registerModule("cpms", this);
                            }
                        }
                        break;
                    // Uninstalling resets the manager and unregisters "cpms" whatever the result
                    // value is.
                    case "1001001":// 模块卸载
                        cpmPhoneManager.reset();
                        if (null != getPhoneService()) {
                            getPhoneService().unRegisterModule("cpms");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handlePushMessage(String msgCode, Object msgContent) {
        if (null == msgContent) {
            return true;
        }
        // The method returns true for a null message, non-String content, JSON that parses to
        // null, or a JSON syntax error; it returns false only once PropertyFeeActivity has been
        // started.
        boolean retValue = true;
        if (msgContent instanceof String) {
            try {
                Gson gson = JsonHelper.getInstance().getGson();
                PayPushMsg pushMsg = gson
                    .fromJson((String) msgContent, PayPushMsg.class);
                if (null == pushMsg) {
                    return retValue;
                }
                // The screen is started from the application instance, with the message's
                // extendNoShow value as the room code extra.
                ActivityNavigator
                    .with(HiFrameworkApplication.getInstance(),
                        PropertyFeeActivity.class)
                    .putExtra("extra_room_code", pushMsg.getExtendNoShow())
                    .start();
                retValue = false;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return retValue;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {

    }
}
