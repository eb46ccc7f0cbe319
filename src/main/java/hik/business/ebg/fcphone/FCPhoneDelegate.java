/*
 * Bootstraps the fcphone module when the host application creates it and reacts to push
 * notifications that concern face data. onCreate initialises the face SDK once.
 * receiveRemoteNotification reads three string entries from the notification map and acts only on
 * the portal module's two known type ids. Both of those ids reset the FaceDataSourceHolder, and a
 * successful 1001000 result also restarts server keep-alive.
 */
package hik.business.ebg.fcphone;

import android.content.res.Configuration;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

import unnamed.FaceChecker;
import unnamed.FaceDataSourceHolder;

/**
 * 名称: ${FCPhoneDelegate}<br>
 * 作用: 采集人员人脸入口 和 消息通知<br>
 */
@HiModuleAnnotation(moduleName = "fcphone")
@HiApplicationDelegateAnnotation
public class FCPhoneDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
        // Runs once when the module is created, so FaceChecker's SDK is ready before any capture
        // screen opens.
        FaceChecker.initSdk();
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void enterForeground() {

    }

    @Override
    public void enterBackground() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void receiveRemoteNotification(boolean isFromPush, Map<String, Object> map) {
        // The map must be non-null, and each value is cast to String, so a non-String value for
        // these keys throws ClassCastException.
        String module = (String) map.get("module");
        String type_id = (String) map.get("type_id");
        String result = (String) map.get("result");
        // Notifications missing any of the three keys are ignored.
        if (module == null || type_id == null || result == null) return;

        switch (module) {
            case "b-bbg-appportal":
                switch (type_id) {
                    case "1001000":
                        // The holder is cleared for every 1001000 result; only "success" goes on
                        // to start keep-alive and call getInstance() again after the clear.
                        FaceDataSourceHolder.getInstance().clearInstance();
                        if ("success".equals(result)) {
                            HiCoreServerClient.getInstance().startKeepAlive();
                            FaceDataSourceHolder.getInstance();
                        }
                        break;
                    case "1001001":
                        // 1001001 clears the holder whatever the result is, then falls through to
                        // default and breaks.
                        FaceDataSourceHolder.getInstance().clearInstance();
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
