/*
 * Module application delegate whose lifecycle hooks are all empty; only remote notifications do
 * anything. A message whose module is "b-bbg-appportal" and whose type_id is "1001000" sets the
 * static CTGT_VALIDE flag to true, and AbstractEBGVideoActivity checks that flag before building
 * its pages.
 */
package hik.business.ebg.video;

import android.content.res.Configuration;
import android.util.Log;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

/**
 * 注册监听推送消息通知
 */
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "c-ebg-video")
public class VideoAppDelegate implements IHiApplicationDelegate {
    /**
     * Process-wide and mutable, starting as true; the shown code only ever assigns true.
     */
    public static boolean CTGT_VALIDE = true;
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
    public void onTrimMemory(int i) {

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

    @Override
    public void receiveRemoteNotification(boolean background, Map<String, Object> message) {
        Log.i("VideoAppDelegate", "receiveRemoteNotification():" + message.toString());
        // Each value is cast to String, so a non-String value under one of these keys throws
        // ClassCastException.
        String module = (String)message.get("module");
        String typeId = (String)message.get("type_id");
        String result = (String)message.get("result");
        // All three keys must be present; result is only null-checked and not otherwise read.
        if (module != null && typeId != null && result != null) {
            switch (module) {
                case "b-bbg-appportal":
                    switch (typeId) {
                        case "1001000":
                            CTGT_VALIDE = true;
                            break;
                    }
            }
        }
    }


}
