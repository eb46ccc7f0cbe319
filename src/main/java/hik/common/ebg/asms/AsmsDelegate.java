/*
 * Application delegate for the module "c-ebg-asms" that links Umeng analytics to the app's
 * lifecycle and to push notifications. onCreate first pre-initializes Umeng with the key and
 * channel read through UmengHelper. It then initializes Umeng according to the data-collection
 * switch found through the module manager. Later pushes from the appportal module sign the
 * analytics profile in or out, or initialize Umeng again with a new switch value. Analytics events
 * are passed on to UmengHelper, and onTerminate calls UmengHelper.killProcess.
 */
package hik.common.ebg.asms;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import hik.business.bbg.appportal.entry.DataCollectSwitchListener;
import hik.business.bbg.appportal.entry.DataCollectUploadListener;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.HiAccountUtils;
import unnamed.UmengHelper;

@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "c-ebg-asms")
public class AsmsDelegate implements DataCollectUploadListener, IHiApplicationDelegate {
    private static final String TAG = "AsmsDelegate";

    @Override
    public void onEventObject(@NonNull String event, @NonNull Map<String, Object> params) {
        UmengHelper.onEvent(event, params);
    }

    @Override
    public void receiveRemoteNotification(boolean appIsActive, Map<String, Object> pushMap) {
        // These casts throw ClassCastException if a value is not a String. A push missing any of
        // the three entries is ignored.
        String moduleId = (String) pushMap.get("module");
        String actionType = (String) pushMap.get("type_id");
        String actionData = (String) pushMap.get("result");

        if (moduleId == null || actionType == null || actionData == null) {
            return;
        }
        // Only pushes from "b-bbg-appportal" are acted on; other modules fall to default.
        switch (moduleId) {
            case "b-bbg-appportal":
                switch (actionType) {
                    // 登录或登出
                    case "1001000":
                        // The user is signed in only when the result is exactly "success"; any
                        // other result for 1001000 does nothing.
                        if ("success".equals(actionData)) {
                            // 登录后设置userId供统计后台使用
                            MobclickAgent.onProfileSignIn(HiAccountUtils.getUserIndexCode());
                        }
                        break;
                    case "1001001":
                        // Sign-off ignores the result value.
                        MobclickAgent.onProfileSignOff();
                        break;
                    // 运营统计开关
                    case "1002004":
                        // Any value other than "0" turns collection on: "1" gives initUmeng(true),
                        // and "0" gives initUmeng(false).
                        UmengHelper.initUmeng(!actionData.equals("0"));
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
    public void onCreate() {
        Context context = HiFrameworkApplication.getInstance();
        // Element 0 is used as the key. When the array is null, preInit is skipped, but
        // initialization below still runs.
        String umengKeyAndSecret[] = UmengHelper.readUmengKeyAndSecret();

        if (umengKeyAndSecret != null) {
            UMConfigure.preInit(context, umengKeyAndSecret[0], UmengHelper.getChannel());
        }

        // 根据数据采集开关进行初始化
        DataCollectSwitchListener switchListener = HiModuleManager.getInstance().getNewObjectWithInterface(DataCollectSwitchListener.class);
        // When no switch implementation is registered, Umeng is not initialized here and only an
        // error is logged. A later 1002004 push can still initialize it.
        if (switchListener != null) {
            UmengHelper.initUmeng(switchListener.isDataCollectSwitchOn());
        } else {
            Log.e(TAG, "onCreate: hik.business.bbg.appportal.entry.DataCollectSwitchListener is null, check your code");
        }
    }

    @Override
    public void onTerminate() {
        UmengHelper.killProcess();
    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
